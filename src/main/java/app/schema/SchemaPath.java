/*
 * Represents one node in a tree of XML Schema paths, each holding an element, or an element plus
 * one of its attributes, with a link to its parent node. Children are built lazily by
 * getChildCount: the type's attributes come first, then the element particles of its content
 * groups, flattened in order. getChildren returns null until getChildCount has run, so callers
 * must count before iterating. toString and getPath walk the parent links up to the root to give
 * the path as text or as a root-first list.
 */
package app.schema;

import java.util.List;
import java.util.Vector;

import org.apache.ws.jaxme.xs.XSAnnotation;
import org.apache.ws.jaxme.xs.XSAttributable;
import org.apache.ws.jaxme.xs.XSAttribute;
import org.apache.ws.jaxme.xs.XSComplexType;
import org.apache.ws.jaxme.xs.XSDocumentation;
import org.apache.ws.jaxme.xs.XSElement;
import org.apache.ws.jaxme.xs.XSGroup;
import org.apache.ws.jaxme.xs.XSObject;
import org.apache.ws.jaxme.xs.XSParticle;
import org.apache.ws.jaxme.xs.XSType;
import org.apache.ws.jaxme.xs.types.XSAnyType;
import org.xml.sax.SAXException;

/**
 * Path to a schema element or attribute, linked to its parent path.
 */
public final class SchemaPath {

  private XSElement element = null;
  
  /**
   * When set, this node stands for that attribute of element; element then names the owning
   * element, not this node.
   */
  private XSAttribute attribute = null;
  
  private SchemaPath parent = null;
  
  /**
   * Filled lazily by getChildCount; the constructor always leaves it null whatever argument is
   * passed.
   */
  private Vector children = null;
  
  public SchemaPath(XSElement element, XSAttribute attribute, SchemaPath parent, Vector children) {
    this.element = element;
    this.attribute = attribute;
    this.parent = parent;
    this.children = null;
  }
  
  /**
   * Reconstructs the path from the root element
   * (element1::element2 or element1::element2!attr).
   */
  @Override
  public final String toString() {
    // A node with neither element nor attribute has no path text.
    if (this.element == null && this.attribute == null) {
      return null;
    }
    SchemaPath actual = this;
    StringBuilder sb = null;

    Vector fragments = new Vector();
    int len = 0;
    
    // For root A, child B and attribute c of B, the fragments are "!c", "::B", "::A", which gives
    // "A::B!c" after reversing.
    if (this.attribute != null) {
			fragments.add("!" + attribute.getName().getLocalName());
			len += ((String)fragments.lastElement()).length();
		}
    // An attribute node's element is its owner, which the parent node already holds, so the walk
    // starts at the parent to avoid naming the owner twice.
    if (this.attribute != null) {
      actual = this.parent;
    }
		//Iterate
    while (actual != null) {
    	fragments.add("::" +actual.element.getName().getLocalName());
			len += ((String)fragments.lastElement()).length();
			actual = actual.parent;
    }
    
    // len is the exact total of all fragment lengths, so the builder never grows.
    sb = new StringBuilder(len);
    for (int i = fragments.size(); i > 0; i--) {
			sb.append(((String)fragments.get(i-1)));
		}
		// Drops the "::" that the root fragment always begins with.
		return sb.substring(2);
  }

  /**
   * Returns actual SchemaPath node if exists for the
   * path supplied.
   */
  private static SchemaPath findChild(SchemaDocument doc, String path) {
    if (doc != null) {
      return doc.findNode(path);
    }
    return null;
  }
  
  public final String getName() {
  	if (this.element != null) {
  		// Attribute nodes keep their owner's element, so the attribute must be checked inside this
  		// branch to return the attribute name.
  		if (this.attribute != null) {
				return this.attribute.getName().getLocalName();
			}
			else
			{
				return this.element.getName().getLocalName();	
			}
  	}
  	return null;
  }
  
  /**
   * Returns content of schema annotation / documentation.
   */
  public final String getDocumentation(SchemaDocument doc) {
    if (doc == null) {
			return null;
		}
		if (this.element == null && this.attribute == null) {
			return null;
		}
    XSAnnotation[] annotations;
    if (this.attribute == null) {
			// Element annotations are read from whatever resolveReference returns for the element,
			// not from the element object itself.
			annotations = doc.resolveReference(this.element).getAnnotations();	
    } else {
			annotations = this.attribute.getAnnotations();
		}
    // Each documentation text ends with a newline; annotations that hold no documentation give an
    // empty string rather than null.
    if (annotations != null && annotations.length > 0) {
      StringBuilder buffer = new StringBuilder();
      for (XSAnnotation a : annotations) {
        if (a.getDocumentations() != null) {
          for (XSDocumentation d : a.getDocumentations()) {
          	buffer.append(d.getText());
            buffer.append("\n");
          }
        }
      }
      return buffer.toString();
    }
    return null;
  }

  /**
   * Returns true if the list is not null and holds no null path.
   */
  public static boolean isValidList(List schemaPaths) {
    if (schemaPaths == null) {
      return false;
    }
    // validate all paths 
    for (Object pathObj: schemaPaths) {
      SchemaPath path = (SchemaPath)pathObj;
      SchemaPath p = path;
      boolean valid = false;
			// The first step compares path with itself, so valid becomes false only when the entry
			// is null.
			while (p != null) {
				if (p == path) {
					valid = true;
					break;
				}
				p = p.parent;
			} 
      if (!valid) {
        return false;
      } 
    }
    return true;
  }
  
  /**
   * Returns true if that is this or a descendant of this.
   */
  private boolean isDescendantOf(SchemaPath that) {
    if (that == null) {
			return false;
		}
    // Walks upward from that, so the result is true when this is that or one of its ancestors.
    for (SchemaPath p = that; p != null; p = p.parent) {
			if (p == this) {
				return true;
			}
		}
    return false;
  }
  
  /**
   * Returns true when path points to schema leaf.
   */
  public final boolean hasSimpleType() {
  	// && binds tighter than ||, so this reads as (attribute set and simple or any-type) or
  	// (element set and simple or any-type).
  	if ((this.attribute != null) && (this.attribute.getType().isSimple() 
  			|| (this.attribute.getType() instanceof XSAnyType)) || 
  			(this.element != null) && (this.element.getType().isSimple() 
  			|| this.element.getType() instanceof XSAnyType)) {
  		return true;	
  	} else {
  		return false;
  	}     
  }
    
  private SchemaPath getParent() {
		return this.parent;
	}

	public final Vector getPath() {
		if (this.element == null && this.attribute == null) {
			return null;
		}
		Vector path = new Vector();
		SchemaPath actual = this;
		//Iterate backward from elem
		while (actual != null) {  	   
			// Inserting at the front while climbing gives a list ordered from the root down to
			// this node.
			path.insertElementAt(actual, 0);
			actual = actual.parent;
    }
		return path;
	}
  
  
  /**
   * Builds the child list (attributes, then elements) on first use
   * and returns its size.
   */
  public final int getChildCount() {
    // nothing to do, simple type has no children
    if (hasSimpleType() || this.attribute != null) {
			// Attribute nodes are leaves even when getChildCount is called on them.
			return 0;
		}
    // not yet done form childlist
    if (this.children == null) {
			try
			{
				// Assigned before the schema lookups, so a SAXException leaves the partial list
				// cached and later calls return its size without rebuilding.
				this.children = new Vector();
				XSComplexType complexType = this.element.getType().getComplexType();
				// process all attributes
				XSAttributable[] attributes = complexType.getAttributes();
				
				if (attributes != null) {
  				for (XSAttributable attr : attributes) {
  					if (attr instanceof XSAttribute) {
  						// Attribute children share this node's element and point back to this node
  						// as their parent.
  						children.add(new SchemaPath(element, (XSAttribute)attr, this,null));
  					}
  				}
				}
								
				XSParticle p = complexType.getParticle();
				
				// Only a group particle is expanded, so content with no particle or a non-group
				// particle adds no element children.
				if (p != null && p.isGroup()) {
					collectParticles(p.getGroup());
				}
			}
			catch (SAXException ex) {
					ex.printStackTrace();
			}
    }
    return children.size();
  }
  
  /**
   * Adds the element particles of the group, nested groups included, to the children.
   */
  private void collectParticles(XSGroup group) {
		XSParticle[] pp = group.getParticles();
		for (XSParticle p: pp) {
		  // Particles that are neither elements nor groups are skipped, and nested groups are
		  // flattened depth-first in declaration order.
		  if (p.isElement()) {
				children.add(new SchemaPath(p.getElement(), null, this, null));	
			} else if (p.isGroup()) {
				collectParticles(p.getGroup());
				}
		}
  } 

  public final XSObject getObject() {
		if (this.attribute != null) {
			return this.attribute;
		}
		else
		{
  		return this.element;	
		}
	}
  
  public final XSType getType() {
		if (this.attribute != null) {
			return this.attribute.getType();
		}
		else
		{
  		return this.element.getType();	
		}
	}
    
  public final XSElement getElement(){
	  return this.element;
	}

  private void setElement(XSElement element){
	  this.element = element;	
	}

  public final XSAttribute getAttribute() {
 	return this.attribute;
	}

  private void setAttribute(XSAttribute attribute) {
		this.attribute = attribute;
	}

	private SchemaPath getParentNode() {
		return this.parent;
	}

	private void setParent(SchemaPath parent) {
		this.parent = parent;
	}

	public final Vector getChildren() {
		return this.children;
	}

	private void setChildren(Vector children) {
		this.children = children;
	}
}
