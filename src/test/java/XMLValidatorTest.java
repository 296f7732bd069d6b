/*
 * Drives the XMLValidator window that main opens through its real Swing components. Buttons are
 * found by label text and text areas by whether they are editable, then clicked on the event
 * thread. Results are read back from the panes. Each test uses the showing frame found in start,
 * and close disposes it. Opening a file goes through the modal file chooser, so open clicks
 * asynchronously and polls for the dialog. The file helper and constants are also used by
 * ValidationErrorsTest.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The five jobs, through the window that main opens and its own buttons and file chooser. */
public class XMLValidatorTest
{
    /**
     * Allows a note holding exactly one to element, plus an optional lang attribute.
     */
    static final String NOTE_DTD = "<!ELEMENT note (to)>\n<!ATTLIST note lang CDATA #IMPLIED>\n<!ELEMENT to (#PCDATA)>\n";
    /**
     * The to element must be an xs:int. The skipped anyAttribute lets xsi and other attributes
     * stand on note without being checked.
     */
    static final String NOTE_XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>\n"
        + "<xs:element name='note'><xs:complexType><xs:sequence><xs:element name='to' type='xs:int'/></xs:sequence>\n"
        + "<xs:anyAttribute processContents='skip'/></xs:complexType></xs:element></xs:schema>\n";
    static final String XSI = "xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' ";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private XMLValidator frame;

    /**
     * Writes the text as UTF-8 under the temporary root and returns that file; a second write with
     * the same name replaces the content.
     */
    static File write(TemporaryFolder dir, String name, String text) throws Exception
    {
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Before
    public void start() throws Exception
    {
        XMLValidator.main(new String[0]);
        // Only showing frames count, so frames disposed by earlier tests are passed over; if
        // several show, the last one in the array is kept.
        for (Frame f : Frame.getFrames())
            if (f instanceof XMLValidator && f.isShowing())
                frame = (XMLValidator) f;
        // An empty task run with invokeAndWait returns only after earlier queued events, so the
        // window has finished setting up.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @After
    public void close()
    {
        frame.dispose();
    }

    /**
     * Depth-first search in component order; returns the first match or null when none is found.
     */
    private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child) && p.test(type.cast(child)))
                return type.cast(child);
            T found = child instanceof Container ? find((Container) child, type, p) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    private AbstractButton button(String label)
    {
        return find(frame, AbstractButton.class, b -> label.equals(b.getText()));
    }

    /**
     * pane(true) gives the first editable text area, which holds validation results. pane(false)
     * gives the first read-only one, which holds the numbered source.
     */
    private String pane(boolean lower)
    {
        return find(frame, JTextArea.class, a -> a.isEditable() == lower).getText();
    }

    private void click(String label) throws Exception
    {
        SwingUtilities.invokeAndWait(button(label)::doClick);
    }

    private File open(String name, String text) throws Exception
    {
        File file = write(dir, name, text);
        // invokeLater is needed because the chooser is modal; a blocking click would not return
        // until the dialog closed.
        SwingUtilities.invokeLater(button("開啟")::doClick);
        JFileChooser chooser = null;
        // Polls every 50 ms, up to 100 times, which is about five seconds, for a showing dialog
        // that holds a JFileChooser.
        for (int i = 0; chooser == null && i < 100; i++)
        {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    chooser = find((JDialog) w, JFileChooser.class, c -> true);
        }
        JFileChooser jfc = chooser;
        SwingUtilities.invokeAndWait(() -> { jfc.setSelectedFile(file); jfc.approveSelection(); });
        JTextField field = find(frame, JTextField.class, f -> true);
        // The path field is filled after the chooser closes, so this waits up to about five
        // seconds for the absolute path to appear.
        for (int i = 0; !field.getText().equals(file.getAbsolutePath()) && i < 100; i++)
            Thread.sleep(50);
        SwingUtilities.invokeAndWait(() -> { });
        return file;
    }

    @Test
    public void startOpensTheFixedWindow()
    {
        assertEquals("Java DTD/Schema驗證工具", frame.getTitle());
        assertEquals(450, frame.getWidth());
        assertEquals(420, frame.getHeight());
        assertFalse(frame.isResizable());
    }

    @Test
    public void openShowsPathAndNumberedSource() throws Exception
    {
        File file = open("note.xml", "<?xml version='1.0'?>\n<note><to>1</to></note>\n");
        assertEquals(file.getAbsolutePath(), find(frame, JTextField.class, f -> true).getText());
        // Each source line is prefixed with its 1-based number and a colon, and ends with a
        // newline.
        assertEquals("1: <?xml version='1.0'?>\n2: <note><to>1</to></note>\n", pane(false));
    }

    @Test
    public void domButtonSwitchesBetweenTreeAndSource() throws Exception
    {
        open("note.xml", "<note lang='en'><to>Tove</to></note>");
        AbstractButton dom = button("DOM 樹");
        // The button's bottom-right pixel must lie inside its parent, so the fixed 450 by 420
        // window does not clip it.
        assertTrue("DOM 樹 is on screen", dom.getParent().contains(dom.getX() + dom.getWidth() - 1, dom.getY() + dom.getHeight() - 1));
        click("DOM 樹");
        TreeNode root = (TreeNode) find(frame, JTree.class, t -> true).getModel().getRoot();
        assertEquals("note", root.toString());
        // Attributes come first among a node's children as name="value", ahead of child elements.
        assertEquals("lang=\"en\"", root.getChildAt(0).toString());
        assertEquals("to", root.getChildAt(1).toString());
        assertEquals("Tove", root.getChildAt(1).getChildAt(0).toString());
        click("原始碼");
        // Switching back removes the tree entirely and restores the numbered source.
        assertNull(find(frame, JTree.class, t -> true));
        assertTrue(pane(false).startsWith("1: <note lang='en'>"));
        assertTrue(button("DOM 樹").isEnabled());
    }

    @Test
    public void dtdButtonValidatesAgainstDoctype() throws Exception
    {
        write(dir, "note.dtd", NOTE_DTD);
        File file = open("note.xml", "<!DOCTYPE note SYSTEM 'note.dtd'>\n<note><to>Tove</to></note>");
        click("使用 DTD 驗證XML文件");
        // The result goes to the editable pane, and the success text follows the file path with no
        // space.
        assertEquals(" XML檔案名稱: " + file + "\n XML文件: " + file + "驗證成功!\n", pane(true));
    }

    @Test
    public void schemaButtonValidatesAgainstSchemaBesideTheFile() throws Exception
    {
        File xsd = write(dir, "note.xsd", NOTE_XSD);
        File file = open("note.xml", "<note " + XSI + "xsi:noNamespaceSchemaLocation='note.xsd'><to>7</to></note>");
        // The schema choice must be selected before its validate button.
        click("XML Schema");
        click("使用Schema驗證XML文件");
        assertEquals(" XML檔案名稱: " + file + "\n Schema檔案名稱: " + xsd + "\n XML文件: " + file + "驗證成功!\n",
                     pane(true));
    }

    @Test
    public void missingSchemaIsReported() throws Exception
    {
        open("note.xml", "<note " + XSI + "xsi:noNamespaceSchemaLocation='absent.xsd'><to>7</to></note>");
        click("XML Schema");
        click("使用Schema驗證XML文件");
        // A schema location that cannot be found is reported by its name as written, and the
        // message ends with a blank line.
        assertTrue(pane(true).endsWith(" Schema檔案名稱: absent.xsd不存在!\n\n"));
    }
}
