package app.schema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.ws.jaxme.xs.XSAttributable;
import org.apache.ws.jaxme.xs.XSComplexType;
import org.apache.ws.jaxme.xs.impl.XSAttributeImpl;
import org.apache.ws.jaxme.xs.types.XSDate;
import org.apache.ws.jaxme.xs.types.XSInteger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.ProcessingInstruction;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import app.form.FormElement;
import app.form.XmlDocument;
import app.log.AppUtils;

/**
 * Builds XML document according to schema binding from the
 * document model (XmlDocument).
 */
public final class SchemaXmlBuilder {

	/**
	 * Used for the XML declaration and to decode the output. validate and writeToFile encode with
	 * the literal "ISO-8859-2", so the bytes and the declaration only agree while both say the
	 * same.
	 */
	private static String encoding = "ISO-8859-2";

  private static final boolean verbose = false;  
	private static final boolean traceEnabled = false;

	/**
	 * Paths whose toString ends with one of these take defaultValue (see buildBindings and
	 * resolveValue).
	 */
	private static final String[] matchSuffixes = new String[]{ 
		"::Adatlap::C\u00e9gAzonos\u00edt\u00f3::C\u00e9gjegyz\u00e9ksz\u00e1m",
		"::V\u00e1ltoz\u00e1sbejegyz\u00e9siK\u00e9relem!c\u00e9gjegyz\u00e9ksz\u00e1m",
		"::Adatlap::C\u00e9gjegyz\u00e9ksz\u00e1m" 
	};

	// defaults
  private String schemaLocationAttr = "schemaLocation";
  private Namespace xsiNamespace = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

  // from XML document
  private String stylesheetName;
  private String schemaHint;
  private Namespace targetNamespace;
  
	private XmlDocument model;
	
	private Document xmlDocument = null;

	private SchemaNode rootBinding = new SchemaNode(this, null);

  private String output = null;
  
  /**
   * Builds the XML output from the given document model.
   */
  public SchemaXmlBuilder(XmlDocument model) throws Exception {
    this.model = model;
    // valid model?
    if (model == null) {
			throw new Exception("A dokumentum hib\u00e1s vagy nem el\u00e9rhet\u0151!");
		}
    if (model.getElementRegistry() == null) {
			throw new Exception("Ebb\u0151l a dokumentumb\u00f3l nem lehet XML-t gener\u00e1lni!");
		}
    // bindings?
    if ((bindings = buildBindings(model.getCanvas().getElements())) == null) {
			throw new Exception("A dokumentum nem tartalmaz XML hozz\u00e1rendel\u00e9seket!");
		}
    
    // stylesheet: the namespace with "#" replaced by ".xslt"
    String nspc = model.getElementRegistry().getSchema().getTargetNamespace().getURI();
    // Every "#" is replaced. For namespace "ns#" the stylesheet is "ns.xslt" and the schema hint
    // is "ns# ns.xsd".
    this.stylesheetName = nspc.replace("#", ".xslt");
    this.targetNamespace = Namespace.getNamespace(nspc);

		// schemaHint = "<namespace> <namespace with # replaced by .xsd>"
		this.schemaHint = nspc + ' ' + nspc.replace("#", ".xsd");
		
		// Drains bindings, because assignBindings removes each entry from its source list.
		assignBindings(bindings, rootBinding);

    xmlDocument = buildDocument();
    Format formatManager = Format.getPrettyFormat();
    formatManager.setEncoding(encoding);
    XMLOutputter outputter = new XMLOutputter(formatManager);
    // print direct into buffer for fastest speed and output
    ByteArrayOutputStream bos = new ByteArrayOutputStream(65536);

		try {
			outputter.output(xmlDocument, bos);
		} catch (IOException e){
			e.printStackTrace();	
		}
		try {
			// Decoded with the same encoding the outputter wrote, so the String matches the
			// declared encoding.
			this.output = bos.toString(encoding);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
    // swallow the stream
    try {
			bos.close();
		}catch (IOException e){
			e.printStackTrace();
		}
  }
  
  /**
   * Prints the binding tree, with nesting shown by indentation.
   */
  private void printTree(SchemaNode bind, String indent) {
		if (bind.getSource() != null) {
			System.out.print(indent + bind.getSource());
			// any bindings?
			if (bind.getAttributes() == null) {
				System.out.println("");	
				return;
			} else {
				System.out.println(":");
				indent += "  ";
			}
		}
		if (bind.getAttributes() == null) {
			System.out.println("xml-hozz\u00e1rendel\u00e9s(ek): " + bind.getSource().getAttributesText());
		}
		else
		{
			for (Object k: bind.getAttributes().keySet()) {
				System.out.println(indent + (SchemaPath)k + ":");
				for (Object b: (Vector)bind.getAttributes().get((SchemaPath)k)) {
					printTree((SchemaNode)b, indent + "  ");
				}
			}
		}
	}
  
  /** Top level bindings */
  private LinkedList bindings = new LinkedList();
  
  // default value for the paths ending in one of matchSuffixes
  private String defaultValue;

  /**
   * Collects the bound elements (templates with their bound children);
   * returns null if there are none.
   */
  private LinkedList buildBindings(Vector nodes) {
		LinkedList bindings = new LinkedList();
		// Iterate over all elements to find bound elements
		for (final Object o : nodes) {
			FormElement el = (FormElement) o;
			// Elements with a negative index are not bound, and neither are their children.
			if (el.getIndex() < 0) {
				continue;
			}
			// Kind 50 is a template. Its bound children are collected recursively and become the
			// node's children, which are null when none are bound.
			if (el.getKind() == 50) {
				bindings.add(new SchemaNode(this, el, buildBindings(el.getChildren())));
			}
			else
			{
				// Other elements are bound only when they carry schema paths.
				if (el.getAttributes() != null) {
					bindings.add(new SchemaNode(this, el));
					
					// take the default value from the first element bound to a matching path
					for (Object pno: el.getAttributes()) {
						// Once defaultValue is non-empty, later elements cannot change it. An
						// empty text can still be replaced by a later match.
						if (defaultValue != null && !"".equals(defaultValue)){
							break;
						}
						
						SchemaPath p = (SchemaPath)pno;
						for (String match: matchSuffixes){
							if (p.toString().endsWith(match)){
								defaultValue = el.getFormattedText();
								break;
							}
						}
					}					
				}
			}
		}
		// Returns null rather than an empty list when nothing is bound.
		if (bindings.size() > 0) {
			return bindings;
		}
		return null;
	}
	
		
	/**
	 * Distributes the source bindings into the destination node,
	 * keyed by schema path. Template bindings are processed
	 * recursively with their own child bindings.
	 */
  private void assignBindings(LinkedList source, SchemaNode dest) {
		// target list of objects to be populated
		while (source.size() > 0) {
			// Every branch removes the head, so the caller's list is empty afterwards.
			SchemaNode pattern = (SchemaNode) source.getFirst();

			// schema paths bound to the element
			List paths = pattern.getSource().getAttributes();
			
			// not a template: bind the node to each of its paths
			if (pattern.getSource().getKind() != 50) {
				for (Object pathObj: paths) {
					SchemaPath path = (SchemaPath)pathObj;
					// if no binding found
					if (dest.getAttributes() == null) {
						// A plain element is listed under every path it is bound to, in source
						// order.
						dest.setAttributes(new HashMap());
					}
					// append pattern to the matched list or create new one
					Vector nodes = (Vector) dest.getAttributes().get(path);
					if (nodes == null) {
						dest.getAttributes().put(path, nodes = new Vector());
					}
					nodes.add(pattern);
				}
				// next binding in the source list
				source.removeFirst();
				continue;
			}
			// template: bound by its first path
			SchemaPath path = paths == null || paths.size() == 0 ? null: (SchemaPath) paths.get(0);
			// top level node is subtable?
			if (path != null) {
				// no target list, create one
				if (dest.getAttributes() == null) {
					dest.setAttributes(new HashMap());
				}
				// path already exist in target?
				Vector targetNodes = (Vector) dest.getAttributes().get(path);
				// The first template for a path becomes the node that receives its own children's
				// bindings.
				if (targetNodes == null) {
					// no, generate lhs list for the sub-item
					dest.getAttributes().put(path, targetNodes = new Vector());
					// add sub node to target
					targetNodes.add(pattern);
					// go one level deeper
					assignBindings(pattern.getChildren(), pattern);
				} else if (pattern.getCount() > 0) {
					// find sub node according sub-node index
					SchemaNode node = null;
					// node shall have original template index
					for (Object element: targetNodes.toArray()) {
						// Templates with the same positive count merge. Their children go into the
						// first sibling with that count, so repeats share one output element.
						SchemaNode sibling = (SchemaNode) element;
						if (sibling.getCount() == pattern.getCount()) {
							node = sibling;
							break;
						}
					}
					// no sibling with the same count, add this one
					if (node == null) {
						node = pattern;
						targetNodes.add(pattern);
					}
					assignBindings(pattern.getChildren(), node);
				}
				// path exist, but has no additional templates
				else
				{
					// append as a new item
					targetNodes.add(pattern);
					// go one level deeper
					assignBindings(pattern.getChildren(), pattern);
				}
			}
			// no template for sub-items?
			else
			{
				// still valid, bindings can contain deeper bindings
				if (pattern.getChildren() != null) {
					// A template without a path passes its children's bindings up to dest.
					assignBindings(pattern.getChildren(), dest);
				// bindings error, orphaned binding detected
				} else {
					// A template with neither a path nor bound children stops the build, reporting
					// its title chain.
					throw new IllegalStateException("Hiányzó összerendelés: "
							+ describePath(pattern));
				}
			}
			// next binding in the source list
			source.removeFirst();
		}
	}

	private static String describePath(SchemaNode pattern) {
		String path = "--";
		if (pattern != null) {
			FormElement fe = pattern.getSource();
    		List paths = new ArrayList();
    		while(fe != null){
				paths.add(0, fe.getTitle());
				fe = fe.getParent();
    		}
    
			// Titles run from the top form element down, joined by " > ". With no node the result
			// is "--".
			path = AppUtils.joinObjects(paths.toArray(), " > ");
		}
		return path;
	}

	/**
	 * Uses the same list-per-path insertion as assignBindings.
	 */
	private static void addBinding(SchemaNode dest, SchemaPath path, SchemaNode binding) {
	  if (dest.getAttributes() == null) {
			dest.setAttributes(new HashMap());
		}
		// append pattern to the matched list or create new one
		Vector nodes = (Vector) dest.getAttributes().get(path);
		// does state item exist?
		if (nodes == null) {
			dest.getAttributes().put(path, nodes = new Vector());
		}
		// link pattern element
		nodes.add(binding);
  }
  
	/**
	 * Generates the complete document using DOM.
	 */
	private Document buildDocument() {
		// 1. Initialize XML document
		this.xmlDocument = new Document();
		// 2. Fill document parts
		Element dest = null;
		// getPath is root first. The first element becomes the document root with the namespace,
		// the xsi declaration and schemaLocation. Each later one replaces the content of the one
		// before, giving a single chain.
		for (Object o: this.model.getRootElement().getPath()) {
			SchemaPath srcPath = (SchemaPath)o;
			Element e = createElement(srcPath, rootBinding.getAttributes());
			if (dest == null) {
				e.setNamespace(targetNamespace);
				e.addNamespaceDeclaration(xsiNamespace);
				// add xsi:schemaLocation="<namespace> <file>.xsd"
				e.setAttribute(new Attribute(schemaLocationAttr, 
				       schemaHint, xsiNamespace));
				xmlDocument.setRootElement(e);
				HashMap map = new HashMap(2);
				map.put("type", "text/xsl");
				map.put("href", stylesheetName);
				ProcessingInstruction instr = new ProcessingInstruction("xml-stylesheet", map);
				// Index 0 puts the xml-stylesheet instruction before the root element.
				xmlDocument.getContent().add(0, instr);
			}
			else
			{
				dest.setContent(e);
			}
			dest = e;
		}
		// Filling starts at the deepest path of the chain, using the top-level bindings.
		fillElement(model.getRootElement(), rootBinding.getAttributes(), dest, null, new FlagSet(this));
		// 3. Return resulting document
		return xmlDocument;
	}

	private Document getDocument() {
		return this.xmlDocument;
	}
  
	/**
	 * Main filling algorithm
	 */
  private boolean fillElement(SchemaPath srcElement, Map directBindings, 
			Element dstElement, SchemaNode actualBinding, FlagSet flags) {
		// A leaf gets its resolved text. It returns true only for a non-empty value, which makes
		// the caller keep the element.
		if (srcElement.hasSimpleType()) {
  		String s = resolveValue(srcElement, null, directBindings, actualBinding, flags);
			dstElement.setText(s);
			return !(s == null || s.equals(""));
    } else {
			// Children must already have been built by getChildCount. Otherwise nothing is filled
			// and false is returned.
			if (srcElement.getChildren() != null) {
				boolean result = false;
				for (Object childObj : srcElement.getChildren()) {
					SchemaPath child = (SchemaPath)childObj;
					try {
						// skip attributes while handling elements
						if (child.getAttribute() != null) {
							// Attributes are set by createElement, not here.
							continue;
						}
						Vector nodes = (Vector) directBindings.get(child);
						// simple or indirect value
						if (nodes == null) {
							// An unbound child is filled with the same bindings and added only if
							// it got content.
							Element e = createElement(child, directBindings);
							FlagSet childFlags = new FlagSet(this);
							if (fillElement(child, directBindings, e, null,
									childFlags)) {
								dstElement.addContent(e);
								// The parent counts as filled only if a child set fixed, nillable,
								// unique or required. A child filled only through readOnly values
								// is added, but it does not keep the parent.
								result |= childFlags.getFixed()
										|| childFlags.getNillable()
										|| childFlags.getUnique()
										|| childFlags.getRequired();
								flags.mergeFrom(childFlags);
							}
						}
						// direct or multiple value
						else {
							// is multitemplate valid?
							for(Object n: nodes) {
      					SchemaNode node = (SchemaNode)n;
								// A "D" template without its X mark empties this element and
								// returns false, so the parent drops it.
								if ("D".equals(node.getSource().getTemplate())
										&& !node.getSource().hasXMark()) {
									dstElement.removeContent();
									return false;
								}
							}
							// multiple or conditional templates
							for(Object node: nodes) {	
								SchemaNode binding = (SchemaNode)node;
								// A node with its own bindings fills its subtree from them.
								// Passing it as actualBinding lets resolveValue pick it among
								// siblings.
								Element e = createElement(child, 
										binding.getAttributes() == null ? directBindings
												: binding.getAttributes());
								FlagSet childFlags = new FlagSet(this);
								if (fillElement(child,
										binding.getAttributes() == null ? directBindings
												: binding.getAttributes(), e,
										binding, childFlags)) {
									dstElement.addContent(e);
									result |= childFlags.getFixed()
											|| childFlags.getNillable()
											|| childFlags.getUnique()
											|| childFlags.getRequired();
									flags.mergeFrom(childFlags);
								}
							}
						}
					} catch (Exception e) {
						// A failing child is reported and skipped, and the remaining children are
						// still filled.
						e.printStackTrace();
					}
				}
				return result;
			}
		}
		return false;
	}
     
  /**
   * Creates XSD element according schema path given
   * with all the mandatory attributes filled
   */
  private Element createElement(SchemaPath srcElement, Map directBindings) {
  	// For attribute values the schema's fixed value wins, then a resolved value, then the schema
  	// default. With none of these the attribute is left out.
  	Element e = new Element(srcElement.getName(), targetNamespace);
  	if (!srcElement.hasSimpleType()) {
			XSComplexType complexType;
			// process all attributes
			XSAttributable[] attributes;
			try {
				complexType = srcElement.getElement().getType().getComplexType();
				attributes = complexType.getAttributes();
			} catch (org.xml.sax.SAXException ex) {
				// jaxme declares it only for a type that is not complex, which hasSimpleType ruled out.
				throw new IllegalStateException(ex);
			}
			for (int i = 0; i < attributes.length; i++) {
				// Only XSAttributeImpl entries are handled.
				if (attributes[i] instanceof XSAttributeImpl) {
					XSAttributeImpl attr = (XSAttributeImpl)attributes[i];
					String name = attr.getName().getLocalName();
					String value = attr.getFixed();
					if (value == null) {
						// first, try to resolve attributes according value table
						value = resolveValue(srcElement, attr, directBindings, null, null);
						if (value == null) {
							value = attr.getDefault();
							if (value == null) {
								attr.isOptional();
							}
						}
					}
					// if anything available
					if (value != null) {
						e.setAttribute(name, value);
					}
				}
			}
  	}
  	return e;
  }
  
  /**
   * Unrolls values according to schema path. It means that
   * simple paths match into single values but compound path
   * can be matched to several values or eliminated from the
   * resulting document.
   */
  private String resolveValue(SchemaPath srcElement, 
  		XSAttributeImpl srcAttr, Map directBindings, SchemaNode actualBinding, FlagSet flags) {
		if (srcElement == null || directBindings == null) {
			return null;
		}
		// in case of attributes, invoked without attribute, retrieve single matching item
		if (srcElement.getAttribute() == null && srcAttr != null) {
			// Needs the child list built. The attribute child is found by object identity with
			// srcAttr.
			for (Object pathObj: srcElement.getChildren()) {
				SchemaPath p = (SchemaPath)pathObj;
				if (p.getAttribute() == srcAttr) {
					srcElement = p;
					break;
				}
			}
			// nothing found, return
			if (srcElement.getAttribute() == null) {
				return null;
			}
		}
		// simple, direct binding it is possible
		String s = (String) this.model.getElementValues().get(srcElement);
		if (s != null) {
			return s;
		}
		// look for default value
		if (defaultValue!=null && !"".equals(defaultValue)){
			for (String match: matchSuffixes){
				if (srcElement.toString().endsWith(match)){
					//Set to fixed
					if (flags != null){
						flags.setFixed(true);
					}
					return defaultValue;
				}
			}
		}
		// try find value from binding list
		Vector nodes = (Vector) directBindings.get(srcElement);
		// if there are nodes at all
		if (nodes == null || nodes.size() == 0) {
			return null;
		}
		// The node passed as actualBinding is used when it is in the list.
		int index = nodes.indexOf(actualBinding);
		// ambigous resolution
		if (nodes.size() > 1 && index < 0) {
			// if all values are the same this is ok
			index = 0;
			// With several nodes and no actualBinding match, the first node is used. Differing
			// texts, or a failure reading one, only print a warning.
			String txt = ((SchemaNode)nodes.get(0)).getSource().getFormattedText();
      for (Object nodeObj: nodes) {
        try{
  				SchemaNode n = (SchemaNode)nodeObj;
  				if (!txt.equals(n.getSource().getFormattedText())) {
  					index = -1;
  				}
        }catch (Exception ex){
  				index = -1;
        }
			}
			if (index < 0) {
				System.out.println("XML-hiba: az elem hozz\u00e1rendel\u00e9se nem egy\u00e9rtelm\u0171 - az els\u0151 bejegyz\u00e9s \u00e9rt\u00e9k\u00e9t haszn\u00e1lom!");
				System.out.println("  - az \u00e9rintett elem: " + srcElement);
				System.out.println("  - hozz\u00e1rendelt objektumok:");
				for (Object objNode: nodes) {
					SchemaNode node = (SchemaNode)objNode;
					System.out.println("    * " +  node.getSource());
				}
			}
		}
		// A single node that does not match actualBinding also falls back to the first.
		if (index == -1) {
			index = 0;
		}
		// try get value
		SchemaNode node = (SchemaNode) nodes.get(index);
		String result = node.getSource().getFormattedText();
		// post format value according schema value template
		Object o = srcElement.getType();
		// if integer, drop a thousands separator (space, dot or apostrophe)
		// when one and the same separator is used throughout
		if (o instanceof XSInteger) {
			// Characters are scanned from the end, with i = 1 as the last one. In "12 345" the
			// space sits at i = 4, passes, and yields "12345". A separator at i = 3, 6, ..., a
			// second kind of separator, or any other character such as a sign leaves the text
			// unchanged.
			StringBuilder sb = new StringBuilder(result.length());
			Character lastChar = null;
			for (int i = 1; i <= result.length(); i++) {
		    // read from last to first char
		    char c = result.charAt(result.length() - i);
		    // try accept     digit
				if (c >= '0' && c <= '9') {
					sb.append(c);
				} 
				// try accept the proper separator
				else if (c == ' '|| c == '.' || c == '\''){
					// a separator is rejected at every third position from the end
					if (i % 3 == 0) {
						sb = null;
						break;
					}
					// no char detected or the same as before 
					if (lastChar == null || lastChar.charValue() == c) {
						lastChar = c;
					}
					else
					{
						sb = null;
						break;
					}
				}
				// unknown character in format
				else
				{
					sb = null;
					break;
				}
			}
			// format ok - pick up value and reverse
			if (sb != null && lastChar != null) {
				result = sb.reverse().toString();
			}
		}
		// try to convert to ISO xsd:date 
		if (o instanceof XSDate && result.length() == 8) {
			// An 8-character value in the form yyyyMMdd becomes yyyy-MM-dd. Other lengths pass
			// through unchanged.
			result = result.substring(0, 4) + "-" + result.substring(4, 6) + "-" + result.substring(6, 8);
		}
		
		// filling the flag set
		if (flags != null && (result != null && !result.equals(""))) {
			// record the kind of the binding node
			if (node.getSource().isCheckbox()) {
				// Flags are set only for a non-empty value, from the node that supplied it. A
				// checkbox with its X mark sets required, and without it sets unique.
				if (node.getSource().hasXMark()) {
					flags.setRequired(true);
				} else {
					flags.setUnique(true);
				}
			}
			else if(node.getSource().getKind() == 7) {
				// Kinds 7 and 6 set fixed and nillable. Any other kind sets readOnly.
				flags.setFixed(true);
			}
			else if(node.getSource().getKind() == 6) {
				flags.setNillable(true);
			} else {
				flags.setReadOnly(true);
			}
		}
		return result;
	}
  
  
  public final String getOutput() {
		return output;
	}

  /**
   * Removes certificates from the XML schema prior to parsing
   * and validates XML document according XML schema
   */
  public final Vector validate() {
    // collect errors
    ErrorCollector errorCollector = new ErrorCollector();
    
    SchemaFactory factory = SchemaFactory.
    	    newInstance("http://www.w3.org/2001/XMLSchema");
    Schema schema = null;
    
    try {
      // Certificate blocks embedded in the schema text are removed before the schema is compiled.
      String tag = "-----BEGIN CERTIFICATE-----[a-zA-Z0-9\\+\\n\\r=/]" +
					"+-----END CERTIFICATE-----";
      // strip embedded certificates
      String xsdDocString = model.getElementRegistry().getContent().replaceAll(tag,"");
      // A schema failure adds one message with line 0 and returns at once.
      schema = factory.newSchema(new StreamSource(new ByteArrayInputStream(
          xsdDocString.getBytes(model.getElementRegistry().getEncoding()))));
    }
    catch(Exception e) {
      e.printStackTrace();
      errorCollector.getMessages().add("Kritikus hiba (sor: 0): az XML s\u00e9ma nem " +
      		 		"feldolgozhat\u00f3 (" + e.getMessage() + ")!");
      return errorCollector.getMessages();
    }
    
    Validator validator = schema.newValidator();
    validator.setErrorHandler(errorCollector);
    
    try {
      // Encoded as ISO-8859-2 to match the encoding declared in the output.
      validator.validate(new StreamSource(new ByteArrayInputStream(
          output.getBytes("ISO-8859-2"))));
    }
    catch(Exception e) {
      e.printStackTrace();
      errorCollector.getMessages().add("Kritikus hiba (sor: 0): kritikus hiba az XML " +
          					"kimenet valid\u00e1l\u00e1sa k\u00f6zben (" + e.getMessage() + ")!");
      return errorCollector.getMessages();
    }
    
    // Null means valid. Otherwise the collected messages are returned.
    if (errorCollector.getMessages().size() > 0) {
			return errorCollector.getMessages();
		}
    
    return null;
  }
  
  
  public final void writeToFile(String filename) throws IOException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filename);
			// The file is created or truncated even when there is no output.
			if (output != null) {
				fos.write(output.getBytes("ISO-8859-2"));
			}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}	
  
  public final XmlDocument getModel() {
		return model;
	}

	private XmlDocument setModel(XmlDocument model) {
		this.model = model;
		return model;
	}

}
