/*
 * Builds the Swing window that ties the other classes together: the user picks an XML file, views
 * it with numbered lines or as a DOM tree, and validates it by DTD or XML Schema. Opening a file
 * stores its folder in path and its bare name in filename, and every later action rebuilds the
 * full path from these two fields. The top scroll pane switches between the numbered source and a
 * tree that XTree builds once per opened file; show and domLoad track which view is displayed and
 * whether the tree exists. The radio buttons set type, which sends validation either to DTD or to
 * FindSchema plus Schema1, and results go to the lower text area.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class XMLValidator extends JFrame implements ItemListener
{
    private JRadioButton DTDButton, SchemaButton;
    private JButton validate, dom;
    private JTextArea content;
    private JTree jTree;

    private String path;
    private String filename;

    /**
     * 1 selects DTD validation and 2 selects XML Schema validation; only itemStateChanged sets it.
     */
    private int type = 1;
    /**
     * 1 while the numbered source fills the top pane, 2 while the DOM tree does.
     */
    private int show = 1;
    private boolean fileLoad = false;
    /**
     * True once jTree has been built for the current file; opening a file clears it, so the next
     * tree request reparses.
     */
    private boolean domLoad = false;

    public XMLValidator()
    {
        super("Java DTD/Schema驗證工具");

        Container contentPane = getContentPane();

        final JTextArea area = new JTextArea(15,30);
        area.setLineWrap(true);

        // The top pane starts empty, and its view is swapped between content and jTree at run
        // time. Overriding getPreferredSize pins both panes to 440 by 150 inside the flow-layout
        // panel.
        final JScrollPane treePane = new JScrollPane()
        {
            public Dimension getPreferredSize()
            {
                return new Dimension(440, 150);
            }
        };

        final JScrollPane areaPane = new JScrollPane(area)
        {
            public Dimension getPreferredSize()
            {
                return new Dimension(440, 150);
            }
        };

        final JTextField text = new JTextField(19);
        text.setEnabled(false);

        final JFileChooser jfc = new JFileChooser();
        jfc.setCurrentDirectory(new File("."));
        jfc.setFileFilter(new FileFilter()
                          {
            public boolean accept(File file)
            {
                // Directories must pass the filter too, or the chooser couldn't be navigated into
                // subfolders.
                return file.getName().toLowerCase().endsWith(".xml") || file.isDirectory();
            }
            public String getDescription()
            {
                return "XML Documents";
            }
                          });

        JPanel operation = new JPanel();
        JLabel label = new JLabel("XML檔案: ");
        label.setLabelFor(text);
        dom = new JButton("DOM 樹");

        content = new JTextArea(15,30);
        content.setEditable(false);

        JButton openfile = new JButton("開啟");
        openfile.addActionListener(new ActionListener()
                                                    {
                                                        public void actionPerformed(ActionEvent ae)
                                                        {
                                                            // State is reset before the dialog appears, so a
                                                            // cancelled dialog still leaves the source area
                                                            // empty and the button labelled for the tree.
                                                            fileLoad = false;
                                                            domLoad = false;
                                                            show = 1;
                                                            content.setText("");
                                                            dom.setText("DOM 樹");
                                                            int i = jfc.showOpenDialog(XMLValidator.this);
                                                            if(i == JFileChooser.APPROVE_OPTION)
                                                            {
                                                                File f = jfc.getSelectedFile();
                                                                filename = f.getName();
                                                                String fn = f.getAbsolutePath();
                                                                // Splits the absolute path at the last separator:
                                                                // for /data/a.xml the index is 5, and path becomes
                                                                // /data/ with its trailing separator, so path +
                                                                // filename rebuilds the full name.
                                                                int index = fn.lastIndexOf(File.separatorChar);
                                                                path = fn.substring(0, index +1);
                                                                text.setText(path + filename);

                                                                content.append(readXMLFile(path + filename));
                                                                // JViewport.add replaces whatever view the pane
                                                                // showed, so this puts the source back even if the
                                                                // tree was on display.
                                                                treePane.getViewport().add(content);
                                                                // Collapsing the selection at offset 0 puts the
                                                                // caret at the start of the text.
                                                                content.setSelectionStart(0);
                                                                content.setSelectionEnd(0);
                                                                dom.setEnabled(true);
                                                                fileLoad = true;
                                                                area.setText("");
                                                            }
                                                        }
                                                    }
                                              );

        dom.addActionListener(new ActionListener()
                              {
                                  public void actionPerformed(ActionEvent ae)
                                  {
                                      // The tree is parsed and built only on the first press after
                                      // a file is opened; later presses reuse jTree and just
                                      // toggle the view.
                                      if (!domLoad)
                                      {
                                          XTree xtree = new XTree(path + filename);
                                          DefaultMutableTreeNode mutableTreeNode = xtree.getTreeNode();

                                          DefaultTreeModel treeModel = new DefaultTreeModel( mutableTreeNode );
                                          jTree = new JTree( treeModel );

                                          jTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
                                          jTree.setShowsRootHandles( true );
                                          jTree.setEditable( false );
                                          domLoad = true;
                                      }

                                      // Each press flips between tree and source and relabels the
                                      // button with the view the next press will show.
                                      if (show == 1)
                                      {
                                          treePane.getViewport().add(jTree);
                                          show = 2;
                                          dom.setText("原始碼");
                                      }
                                      else
                                      {
                                          treePane.getViewport().add(content);
                                          content.setSelectionStart(0);
                                          content.setSelectionEnd(0);
                                          show = 1;
                                          dom.setText("DOM 樹");
                                      }
                                  }
                              }
                             );
        // Disabled until a file has been opened, since path and filename are still unset.
        dom.setEnabled(false);
        operation.add(label);
        operation.add(text);
        operation.add(openfile);
        operation.add(dom);

        JPanel validation = new JPanel();
        ButtonGroup bg = new ButtonGroup();
        DTDButton = new JRadioButton("DTD");
        DTDButton.setSelected(true);
        DTDButton.addItemListener(this);
        bg.add(DTDButton);

        SchemaButton = new JRadioButton("XML Schema");
        SchemaButton.addItemListener(this);
        bg.add(SchemaButton);
        validation.add(DTDButton);
        validation.add(SchemaButton);

        validate = new JButton("使用 DTD 驗證XML文件");
        validate.addActionListener(
                              new ActionListener()
                              {
                                  public void actionPerformed(ActionEvent ae)
                                  {
                                      area.setText("");
                                      area.append(" XML檔案名稱: ");
                                      area.append(path + filename + "\n");
                                      // DTD mode relies on the document's own DOCTYPE, while
                                      // schema mode first asks FindSchema for the schema name in
                                      // the root element's attributes.
                                      if (type == 1)
                                      {
                                          DTD dtd = new DTD(path + filename);
                                          area.append(dtd.validate());
                                      }
                                      else
                                      {
                                          FindSchema findSchema = new FindSchema(path + filename);
                                          String schemaSourceFileName = findSchema.getSchemaFileName();

                                          // The schema name is taken relative to the XML file's
                                          // folder, so a root attribute naming a.xsd in
                                          // /data/b.xml is looked up as /data/a.xsd. Schema1 runs
                                          // only if that file exists; otherwise the missing name
                                          // is reported.
                                          if (new File(path + schemaSourceFileName).exists() )
                                          {
                                              area.append(" Schema檔案名稱: ");
                                              area.append(path + schemaSourceFileName + "\n");

                                              Schema1 schema = new Schema1(path + filename , path + schemaSourceFileName );
                                              area.append(schema.validate());
                                          }
                                          else
                                          {
                                              area.append(" Schema檔案名稱: ");
                                              area.append(schemaSourceFileName + "不存在!\n");
                                          }
                                      }
                                      area.append("\n");
                                  }
                              }
                                    );
        validation.add(validate);

        JPanel scrollpane = new JPanel();
        scrollpane.add(treePane);
        scrollpane.add(areaPane);

        contentPane.add(operation, BorderLayout.NORTH);
        contentPane.add(scrollpane, BorderLayout.CENTER);
        contentPane.add(validation, BorderLayout.SOUTH);
    }

    /**
     * Returns the file's text with each line prefixed by its 1-based number, so a first line
     * <root> becomes "1: <root>". readLine strips the original line breaks and each line gets \n,
     * and FileReader decodes with the platform default charset. If reading fails, the IOException
     * is swallowed and the lines read so far, possibly none, are returned.
     */
    private String readXMLFile(String filename)
    {
        int index = 1;
        String fstring="";

        try
        {
            File f = new File(filename);
            BufferedReader in = new BufferedReader(new FileReader(f));

            String tempstring = "";
            while ((tempstring = in.readLine()) != null)
            {
                fstring = fstring + index + ": " + tempstring + '\n';
                index++;
            }
            in.close();
        }
        catch (IOException e)
        {
        }

        return fstring;
    }

    /**
     * Looks only at which button sent the event, not whether it was selected or deselected, and
     * keeps type and the validate button's label in step.
     */
    public void itemStateChanged(ItemEvent ie)
    {
        if (ie.getSource() == DTDButton)
        {
            type = 1;
            validate.setText("使用 DTD 驗證XML文件");
        }

        if (ie.getSource() == SchemaButton)
        {
            type = 2;
            validate.setText("使用Schema驗證XML文件");
        }
    }

    /**
     * Tries the Windows look and feel and silently keeps the default one if it can't be loaded;
     * closing the window ends the JVM through System.exit.
     */
    public static void main(String args[])
     {
        try
        {
           UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        }
        catch (Exception e) { }

        XMLValidator tool = new XMLValidator();
        tool.addWindowListener(new WindowAdapter()
                               {
                                   public void windowClosing(WindowEvent event)
                                   {
                                       System.exit(0);
                                    }
                               }
                              );
        // A 450-wide frame leaves room for only one 440-wide pane per row, so the flow layout
        // stacks the two panes; turning resizing off keeps that arrangement.
        tool.setSize(450, 420);
        tool.setResizable(false);
        tool.setVisible(true);
     }
}
