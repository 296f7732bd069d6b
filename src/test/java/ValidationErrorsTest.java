/*
 * Checks the error text returned by DTD and Schema1 validation, and the schema name that
 * FindSchema picks. It reuses XMLValidatorTest's write helper and shared DTD and XSD constants.
 * Each test writes a faulty document into a fresh temporary folder, runs validate, and matches the
 * message's opening and the reported line number.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The error paths that the DTD and Schema jobs rest on. */
public class ValidationErrorsTest
{
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void dtdErrorNamesFileAndLine() throws Exception
    {
        XMLValidatorTest.write(dir, "note.dtd", XMLValidatorTest.NOTE_DTD);
        File xml = XMLValidatorTest.write(dir, "bad.xml", "<!DOCTYPE note SYSTEM 'note.dtd'>\n<note>\n<from/>\n</note>");
        String result = new DTD(xml.getPath()).validate();
        assertTrue(result, result.startsWith(" XML剖析 錯誤: \n 檔案: file:"));
        assertTrue(result, result.contains("/bad.xml\n 行號: 3\n 訊息: "));
    }

    @Test
    public void schemaErrorNamesLine() throws Exception
    {
        File xsd = XMLValidatorTest.write(dir, "note.xsd", XMLValidatorTest.NOTE_XSD);
        // The text seven is not an xs:int, so the error falls on the to element's line, 2.
        File xml = XMLValidatorTest.write(dir, "bad.xml", "<note>\n<to>seven</to>\n</note>");
        String result = new Schema1(xml.getPath(), xsd.getPath()).validate();
        assertTrue(result, result.startsWith(" XML剖析 錯誤: "));
        assertTrue(result, result.contains("\n 行號: 2\n 訊息: "));
    }

    @Test
    public void schemaLocationPairsGiveTheLastLocation() throws Exception
    {
        // The schemaLocation holds two namespace and location pairs; a.xsd is both the last
        // location and the one paired with the root's namespace urn:a.
        File xml = XMLValidatorTest.write(dir, "ns.xml", "<n:note xmlns:n='urn:a' " + XMLValidatorTest.XSI
            + "xsi:schemaLocation='urn:b b.xsd urn:a a.xsd'/>");
        assertEquals("a.xsd", new FindSchema(xml.getPath()).getSchemaFileName());
    }
}
