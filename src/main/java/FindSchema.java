/*
 * Parses an XML file without validation and reads only its root element's attributes to find the
 * schema file it names, returning that name or an empty string. Attributes are matched by name
 * suffix, so prefixed forms such as xsi:noNamespaceSchemaLocation and xsi:schemaLocation both
 * count, and when several match, the last one in the map wins.
 */
import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FindSchema
{
    /**
     * Static, so every instance shares it and each parse replaces the previous document.
     */
    static Document  document;
    private String filename;

    public FindSchema(String fn)
    {
        filename = fn;
    }


    public String getSchemaFileName()
    {
        NamedNodeMap namedNodeMap;
        String schemaFileName = "", nodeName = "", nodeValue = "";
        String searchString = "schemaLocation";
        Node node;
        int index;

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try
        {
            factory.setIgnoringComments(true);
            factory.setIgnoringElementContentWhitespace(true);
            factory.setCoalescing(false);
            factory.setNamespaceAware(true);
            // only root attributes are read, so external entities are never needed
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);

            DocumentBuilder parser = factory.newDocumentBuilder();
            document = parser.parse(new File(filename));

            Element e = document.getDocumentElement();
            namedNodeMap = e.getAttributes();
            for(int loop=0; loop < namedNodeMap.getLength(); loop++)
            {
                node = namedNodeMap.item(loop);
                nodeName = node.getNodeName();
                // endsWith is case-sensitive, so noNamespaceSchemaLocation, with its capital S,
                // never falls into the schemaLocation branch below.
                if (nodeName.endsWith("noNamespaceSchemaLocation"))
                    schemaFileName = node.getNodeValue();
                else if (nodeName.endsWith(searchString))
                {
                    // schemaLocation holds "namespace location" pairs; take the last location
                    nodeValue = node.getNodeValue();
                    index = nodeValue.lastIndexOf(' ');
                    // For "urn:a a.xsd" the last space is at index 5 and the result is "a.xsd";
                    // with no space, lastIndexOf gives -1 and the whole value is kept.
                    schemaFileName = nodeValue.substring(index+1);
                }
            }
            return schemaFileName;
        }
        catch(Exception se)
        {
            // Any setup or parse failure yields whatever name was found before it, normally the
            // empty string.
            return schemaFileName;
        }
    }
}
