/*
 * Loads an XSD schema from a file or a string, parses it without validation and exposes its
 * top-level elements as SchemaPath objects for browsing in a JTree. fillTree fills a tree root
 * with one level, giving each expandable entry an empty placeholder child. expandNode later swaps
 * that placeholder for the real children loaded through SchemaPath. findNode and findNodes resolve
 * "::"-separated element paths, optionally ending in "!attribute", against the same SchemaPath
 * hierarchy.
 */
package app.schema;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.ws.jaxme.xs.XSAnnotation;
import org.apache.ws.jaxme.xs.XSAttributable;
import org.apache.ws.jaxme.xs.XSAttribute;
import org.apache.ws.jaxme.xs.XSDocumentation;
import org.apache.ws.jaxme.xs.XSElement;
import org.apache.ws.jaxme.xs.XSObject;
import org.apache.ws.jaxme.xs.XSParser;
import org.apache.ws.jaxme.xs.XSSchema;
import org.apache.ws.jaxme.xs.impl.XSAttributeImpl;
import org.apache.ws.jaxme.xs.types.XSAnyType;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import app.log.ProgressWorker;

/**XSD sema olvasasat es fa reprezentaciojat elvegzo osztaly*/
public final class SchemaDocument {
	private static int progressSteps = 20;
	private String fileName;
	/**
	 * Whole schema text; ProgressStringReader sizes its steps from its length, and getEncoding
	 * inspects its start.
	 */
	String content = "";
	private XSSchema schema = null;
	private Vector elements;

	public SchemaDocument(String xsdLink, boolean isFile, ProgressWorker pw) {
    try {
		XSParser parser;
		(parser = new XSParser()).setValidating(false);	//hibas sema eseten se alljon meg
		if (isFile) {
			fileName = xsdLink;
			FileInputStream file = new FileInputStream(xsdLink);
			byte bytes[] = new byte[1024];
			int source = 0;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			while ((source = file.read(bytes)) != -1) buffer.write(bytes, 0, source);
			file.close();
			// The declaration is read first; the text is then decoded in the charset it names.
			content = buffer.toString("ISO-8859-1");
			content = buffer.toString(getEncoding());
		}
		else {
			content = xsdLink;
		}
		StringReader sr;
		if (pw == null) sr = new StringReader(content); 
		else sr = new ProgressStringReader(this, content, pw);
		schema = parser.parse(new InputSource(sr));
		elements = new Vector(schema.getElements().length);
		for (XSElement element: schema.getElements()) elements.add(new SchemaPath(element, null, null, null));  //legfelso szintu elemek, vektorban	
    } catch (Throwable t) {
		// Every failure, checked ones included, is rethrown unchanged through sneakyThrow, so
		// callers see the original exception even though the constructor declares none.
		throw sneakyThrow(t);
    }
	}

	/** Ellenorzott kivetelt is tovabbdob deklaralas nelkul */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so no cast happens at run time and the original
		// throwable propagates as-is.
		throw (T) thrown;
	}
	
	public final XSSchema getSchema() {return schema;}
	
	public final String getContent() {return content;}
	
	public final String getFileName() {
		// A schema given as text has no file name and reports this fixed label instead of null.
		if (fileName == null) return "(betöltött állomány)";
		return fileName;
	}
	
	public final String getEncoding() {
		// Only a declaration starting exactly in this form is recognised; e.g. <?xml version="1.0"
		// encoding="UTF-8"?> gives UTF-8. Anything else falls back to ISO-8859-2.
		if ((content == null) || (!content.startsWith("<?xml version=\"1.0\" encoding=\"")))	return "ISO-8859-2";
		// The encoding name runs up to the next double quote after the prefix; without a closing
		// quote, the default is used.
		int end = content.indexOf('"', "<?xml version=\"1.0\" encoding=\"".length());
		if (end < 0) return "ISO-8859-2";
		return content.substring("<?xml version=\"1.0\" encoding=\"".length(), end);
	}

	private Vector getElements() {
		return elements;
	}
	
  public static void fillTree(final SchemaDocument doc, JTree tree, SchemaPath parent) {
	DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
	DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();

	// With no document, the root itself becomes a prompt and is shown; otherwise its children are
	// rebuilt and the root is hidden.
	if ((doc == null) || (doc.getFileName() == null) || (doc.getFileName().equals(""))) {
      root.removeAllChildren();
	  root.setUserObject("Kérem töltsön be egy XSD állományt!");
      root.setAllowsChildren(true);
 	  model.setRoot(root);
      tree.setRootVisible(true);		//gyoker kimutatasa
	  return;
	}
	root.removeAllChildren();
	Iterator iterator;
	if (parent != null) parent.getChildCount();		//gyerekeit betolti
	Vector v = parent == null ? doc.elements : parent.getChildren();
    for (iterator = v.iterator(); iterator.hasNext(); ) {
		SchemaPath e = (SchemaPath)iterator.next();
	  	DefaultMutableTreeNode node = new DefaultMutableTreeNode(e);
	  	// Non-attribute entries without a simple type get an empty-string child so the tree shows
	  	// them as expandable; expandNode recognises that placeholder.
	  	if (e.getAttribute() == null)
			if (!e.hasSimpleType()) node.add(new DefaultMutableTreeNode(""));
	  	root.add(node);
    }
    model.setRoot(root);
	tree.setRootVisible(false);		//gyoker elrejtese
  }
  

  public final void expandPath(TreePath path) {
	DefaultMutableTreeNode node = path != null ? (DefaultMutableTreeNode)path.getLastPathComponent() : null;
	expandNode(node);
  }

  public static void expandNode(DefaultMutableTreeNode node) {
	if (node == null) return;
	// Only a node whose sole child is the empty placeholder is expanded, so nodes already expanded
	// and leaves are left alone.
	if ((node.getChildCount() != 1) || (!((DefaultMutableTreeNode)node.getFirstChild()).getUserObject().equals(""))) return;
	Object tmp = node.getUserObject();
	if ((node == null) || (tmp == null) || (!(tmp instanceof SchemaPath))) return;
	SchemaPath path = (SchemaPath)tmp;
	path.getChildCount();		//gyerekeit betolti
	node.removeAllChildren();
	for (Iterator iterator = path.getChildren().iterator(); iterator.hasNext(); ) {
		SchemaPath e = (SchemaPath)iterator.next();
		DefaultMutableTreeNode child;
		node.add(child = new DefaultMutableTreeNode(e, true));
		if (e.getAttribute() == null) {
			// Children of simple type or of XSAnyType get no placeholder and show as leaves.
			if ((!e.getElement().getType().isSimple()) && (!(e.getElement().getType() instanceof XSAnyType)))	child.add(new DefaultMutableTreeNode(""));
		}
	}
  }
  
  public final XSElement resolveReference(XSElement e) {
	if (e == null) return null;
	// A reference is replaced by the schema's global element of the same name.
	if (e.isReference()) return schema.getElement(e.getName());
	else return e;
  }
  
  private String getDocumentation(XSObject e) {
	XSAnnotation[] annotations;
    if (e == null) return null;
	// The documentation of a referenced element comes from the element it refers to.
	if (e instanceof XSElement) annotations = resolveReference((XSElement)e).getAnnotations();
	else if (e instanceof XSAttribute) annotations = ((XSAttribute)e).getAnnotations();
	else return null;
	if ((annotations != null) && (annotations.length > 0)) {
		StringBuilder doc = new StringBuilder();
		for (XSAnnotation annotation : annotations)
			if (annotation.getDocumentations() != null)
				for (XSDocumentation x : annotation.getDocumentations()) {
					// All documentation texts of all annotations are joined, each followed by a
					// newline; annotations without documentation give an empty string rather than
					// null.
					doc.append(x.getText());
					doc.append("\n");
				}
		return doc.toString();
	}
	return null;
  }
  
  private static XSAttribute findAttribute(XSElement parent, String attrLocalname) {
	XSAttributable[] attributes;
	if (parent == null) return null;
	if (parent.getType().isSimple()) return null;
	try {
		attributes = parent.getType().getComplexType().getAttributes();
	} catch (SAXException e) {return null;}
	if (attributes == null) return null;
	for (int i=0; i<attributes.length; i++) {
		if (!(attributes[i] instanceof XSAttributable)) continue;
		// Only the local name is compared, so the attribute's namespace plays no part.
		XSAttributeImpl attre = (XSAttributeImpl)attributes[i];
		if (attre.getName().getLocalName().equals(attrLocalname)) return attre;
	}
	return null;
  }
  
  public final List findNodes(String selectPathOfValues) {
	 SchemaPath node;
	 List nodes = new ArrayList();
	 // Paths are separated by semicolons; empty segments and paths that match nothing are skipped,
	 // and null is returned when none match.
	 for (String pathValLink: selectPathOfValues.split(";")) {
		if (pathValLink.equals("")) continue;
		if ((node = findNode(pathValLink)) != null) nodes.add(node);
	 }
	 if (nodes.size() == 0) return null;
	 return nodes;
  }
  
  public final SchemaPath findNode(String selectPathOfValues) {
	if (selectPathOfValues == null) return null;
	String[] pathValLinks;
	String lastPathLink;
	// For example, "order::item!code" splits into "order" and "item!code"; the part after '!'
	// becomes the attribute name "code", and the last step becomes "item".
	pathValLinks = selectPathOfValues.split("::", 0);

	String attrLocalname = null;
	lastPathLink = pathValLinks.length > 0 ? pathValLinks[pathValLinks.length - 1] : null;
	int indexOfAttr;
	if ((lastPathLink != null) && ((indexOfAttr = lastPathLink.indexOf('!')) >= 0)) {
		attrLocalname = lastPathLink.substring(indexOfAttr + 1);
		pathValLinks[pathValLinks.length - 1] = lastPathLink.substring(0, indexOfAttr);
	}

	Vector searchVector = elements;
	SchemaPath node = null;
	// Each step looks among the current level's entries, starting from the top-level elements, for
	// an element (not an attribute) with that local name, then descends into its loaded children;
	// a step without a match returns null.
	for (String pathValLink: pathValLinks) {
		node = null;
		for (Iterator iterator = searchVector.iterator(); iterator.hasNext(); ) {
			SchemaPath child = (SchemaPath)iterator.next();
			if ((child.getAttribute() == null) && (child.getElement().getName().getLocalName().equals(pathValLink))) {
				node = child;
				child.getChildCount();		//gyerekeit betolti
				searchVector = node.getChildren();
				break;
			} 
		}
		if (node == null) return null;
	}
	
	if (attrLocalname == null) return node;
	// searchVector now holds the last element's children, so the attribute is looked up among them
	// by local name.
	for (Iterator iterator = searchVector.iterator(); iterator.hasNext(); ) {
		SchemaPath child = (SchemaPath)iterator.next();
		if ((child.getAttribute() != null) && (child.getAttribute().getName().getLocalName().equals(attrLocalname))) {
			return child;
		} 
	}
	return null;
  }
}
