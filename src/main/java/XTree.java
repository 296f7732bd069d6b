/*
 * Parses an XML file into a DOM and copies it into a Swing tree of DefaultMutableTreeNode objects
 * for display. getTreeNode parses the file and hands the root element to addTreeNode. addTreeNode
 * then recurses through the DOM and builds one Swing node for each DOM node it keeps.
 */
import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XTree
{
    /**
     * Static, so all instances share it and each parse replaces it.
     */
    static Document document;
    private String filename;

    public XTree(String fn)
    {
        filename = fn;
    }

    protected DefaultMutableTreeNode addTreeNode(Node node)
    {
        String name = node.getNodeName();
        String value = node.getNodeValue();

        // Text nodes are labelled by their content and every other node by its DOM name, so an
        // element shows its tag and a CDATA section shows #cdata-section.
        DefaultMutableTreeNode mutableTreeNode = new DefaultMutableTreeNode(node.getNodeType()==Node.TEXT_NODE ? value : name);

        NamedNodeMap attrs = node.getAttributes();
        if (attrs != null)
        {
            // Attributes become leaf children ahead of the node's own children, written like
            // id="7", and those whose trimmed value is empty are left out.
            for (int loop =0 ; loop < attrs.getLength(); loop++)
            {
                Node attr = attrs.item(loop);
                String attrName = attr.getNodeName().trim();
                String attrValue = attr.getNodeValue().trim();
                if (attrValue != null && attrValue.length() > 0)
                    mutableTreeNode.add(new DefaultMutableTreeNode(attrName + '=' + '"' + attrValue + '"'));
            }
        }

        if (node.hasChildNodes())
        {
            NodeList children = node.getChildNodes();
            if (children != null)
            {
                for(int loop=0; loop < children.getLength(); loop++)
                {
                    Node child = children.item(loop);
                    if (child != null)
                    {
                        // Element children are recursed into, and other children are added only
                        // when their trimmed value is non-empty, which drops whitespace-only text
                        // between tags. Element nodes have a null value, so they never pass both
                        // tests.
                        if (child.getNodeType() == Node.ELEMENT_NODE)
                            mutableTreeNode.add(this.addTreeNode(child));
                        String childValue = child.getNodeValue();
                        if (childValue != null)
                        {
                            String tmp = childValue.trim();
                            if (!tmp.equals("\n") && !tmp.equals("\r\n") && tmp.length() > 0)
                            {
                                mutableTreeNode.add(this.addTreeNode(child));
                            }
                        }
                    }
                }
            }
        }

        return mutableTreeNode;
    }


    public DefaultMutableTreeNode getTreeNode()
    {
        DefaultMutableTreeNode mutableTreeNode = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try
        {
            factory.setIgnoringComments(true);
            factory.setIgnoringElementContentWhitespace(true);
            factory.setCoalescing(false);
            factory.setNamespaceAware(true);

            DocumentBuilder parser = factory.newDocumentBuilder();
            document = parser.parse(new File(filename));

            Element e = document.getDocumentElement();
            mutableTreeNode = this.addTreeNode(e);

            return mutableTreeNode;
        }
        catch(Exception e)
        {
            // Returns null if setup or parsing fails.
            return mutableTreeNode;
        }
    }
}
