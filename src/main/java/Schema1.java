/*
 * Validates an XML file against an XML Schema file chosen by the caller, rather than one the
 * document declares, and reports the outcome as a message string. Two JAXP factory attributes
 * select W3C XML Schema as the schema language and point the parser at the schema file. With
 * namespace awareness and validation switched on, problems surface during parse. As in the DTD
 * check, the nested handler rethrows warnings, errors and fatal errors alike, so the first problem
 * of any kind ends the parse and becomes the returned message.
 */
import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class Schema1
{
    private String filename;
    private String schemaSource;
    /**
     * Property names and language URI that the JAXP DocumentBuilderFactory recognises for
     * schema-based validation.
     */
    static final String JAXP_SCHEMA_LANGUAGE =
       "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
    static final String JAXP_SCHEMA_SOURCE =
       "http://java.sun.com/xml/jaxp/properties/schemaSource";

    public Schema1(String fn, String schemaFn)
    {
        filename = fn;
        schemaSource = schemaFn;
    }

    public String validate()
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try
        {
            factory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
            // The schema path is wrapped in a File, so a relative name is resolved against the
            // working directory, not the XML file's folder.
            factory.setAttribute(JAXP_SCHEMA_SOURCE, new File(schemaSource));
            factory.setNamespaceAware(true);
            factory.setValidating(true);

            DocumentBuilder parser = factory.newDocumentBuilder();
            parser.setErrorHandler(new parserErrorHandler());
            parser.parse(new File(filename));

            return " XML文件: " + filename + "驗證成功!";
        }
        catch (ParserConfigurationException pce)
        {
            return " 剖析器設定錯誤!";
        }
        catch (IOException ioe)
        {
            return " 檔案處理錯誤!";
        }
        catch (SAXException se)
        {
            return " XML剖析" + se.getMessage() ;
        }
    }

    private static class parserErrorHandler implements ErrorHandler
    {
        private String getMsg(SAXParseException spe)
        {
            String systemId = spe.getSystemId();
            if (systemId == null)
                systemId = "NULL";
            String msg = "\n 檔案: " + systemId;
            msg += "\n 行號: " + spe.getLineNumber();
            msg += "\n 訊息: " + spe.getMessage();
            return msg;
        }

        public void warning(SAXParseException spe)
            throws SAXException
        {
            String message = " 警告: ";
            throw new SAXException(message + getMsg(spe));
        }

        public void error(SAXParseException spe)
            throws SAXException
        {
            String message = " 錯誤: ";
            throw new SAXException(message + getMsg(spe));
        }

        public void fatalError(SAXParseException spe)
            throws SAXException
        {
            String message = " 嚴重錯誤: ";
            throw new SAXException(message + getMsg(spe));
        }
    }
}
