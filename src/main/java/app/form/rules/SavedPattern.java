/*
 * Turns a flat list of form elements into a FORM_RULES XML document of pages, nested sections and
 * inputs. The result is either saved to a file the user picks or reduced to a CRC. writeRules
 * groups the elements by index into page models through buildSection, then serializes them with
 * appendSection and appendInput into strings written as UTF-8. Indexes claimed by continuation
 * elements, found by collectIds, are left out as pages. The FOR_CRC mode drops descr attributes
 * and the trailing comment and sorts section children by name, so the checksum depends only on
 * content.
 */
package app.form.rules;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.ws.jaxme.xs.XSEnumeration;
import org.apache.ws.jaxme.xs.XSType;
import org.jdom.output.XMLOutputter;

import app.SelectionRange;
import app.form.FormElement;
import app.log.AppUtils;
import app.schema.SchemaPath;
import app.schema.XsdFormField;
import base.ExtensionFileFilter;

/** This class writes an XML containing form field definitions grouped by pages. */
public final class SavedPattern {
  
  private static final String INDENT = "\t"; 
  
  /**
   * Stateless comparators shared by all calls; the name comparator orders section children in
   * FOR_CRC mode.
   */
  private static final Comparator PAGE_NAME_COMPARATOR = new PageNameComparator(); 
  
  private static final Comparator ELEMENT_ORDER_COMPARATOR = new ElementOrderComparator();

  /**
   * Escapes titles and values written into attributes and text, so the SAX reader gets them back.
   */
  private static final XMLOutputter XML = new XMLOutputter();

  private SavedPattern() {
  }
  
  /** Opens a file chooser with the given initial folder and the given default filename, lets users select an XML output file,
   *  then calls writeRules().
   */
  public static void chooseAndSave(List excelElements, String initFolder, String defaultFileName, Component parentComponent) {
    try {
      JFileChooser fc = new JFileChooser(initFolder);
      ExtensionFileFilter xmlFF = new ExtensionFileFilter("xml", "XML szab\u00e1lyf\u00e1jl");
      fc.addChoosableFileFilter(xmlFF);
      fc.setFileFilter(xmlFF);
      fc.setApproveButtonText("V\u00e1laszt");
      fc.setDialogTitle("Formanyomtatv\u00e1ny XML-szab\u00e1lyf\u00e1jlkeret ment\u00e9se");
      fc.setSelectedFile(new File(defaultFileName));
      // The chooser is shown again after a No answer; closing or cancelling the chooser ends the
      // loop without writing.
      while (fc.showSaveDialog(parentComponent) == JFileChooser.APPROVE_OPTION) {
        // check if already exists
        if (new File(fc.getSelectedFile().getPath()).exists()) {
          int confirm;
          // Any answer other than No or Cancel, including closing the confirmation dialog, goes on
          // to overwrite the file.
          if ((confirm = AppUtils.askConfirmObject(parentComponent,
              "A kiv\u00e1lasztott \u00e1llom\u00e1ny (" + fc.getSelectedFile().getPath() + ") m\u00e1r l\u00e9tezik!\n" +
              "K\u00edv\u00e1nja fel\u00fcl\u00edrni?", "L\u00e9tez\u0151 f\u00e1jl", JOptionPane.YES_NO_CANCEL_OPTION)) == JOptionPane.NO_OPTION) {
            continue;
          }
          if (confirm == JOptionPane.CANCEL_OPTION) {
            return; // cancel operation
          }
        }
        // write to file
        writeRules(excelElements, new FileOutputStream(fc.getSelectedFile().getPath()), OutputMode.DEFAULT);
        break;
      }
    } catch (java.io.IOException ioex) {
      // A file that cannot be opened is logged, and the chooser is not shown again.
      AppUtils.logError(ioex);
    }
  }
  
  /**
   * Returns the page indexes taken by continuation elements. Kind 50 elements are searched
   * recursively. A continuation element shown as X with a nonzero level adds one index per parsed
   * index, counting up from level: level 3 with two parsed indexes gives {3, 4}. The values are
   * Short so they match the Short page keys in writeRules.
   */
  public static Set collectIds(FormElement unformattedElement) {
    Set ids = new HashSet();
    if (unformattedElement.getKind() == 50) {
      for (Iterator i = unformattedElement.getChildren().iterator(); i.hasNext();) {
        ids.addAll(collectIds((FormElement)i.next()));
      }
    } else if (unformattedElement.isContinuation() && unformattedElement.getDisplayText().equals("X")) {
      int level = unformattedElement.getLevel();
      if (level != 0) {
        short[] aidx = unformattedElement.parseIndexes();
        for (int i = 0; i < aidx.length; i++) {
          ids.add(new Short((short)(level + i)));
        }
      }
    }
    return ids;
  }
  
  private static void writeRules(List excelElements, OutputStream os, OutputMode outputMode) {
    try {
      // group the elements by their index
      Set idsOfMultiInstancedElements = new HashSet(); 
      // TreeMap keeps the pages in ascending index order, which is the order they are written.
      Map sortedElements = new TreeMap();
      for (Iterator i = excelElements.iterator(); i.hasNext();) {
        FormElement e = (FormElement)i.next(); 
        List page;
        // Every index gets a page list, even when none of its elements is text-like or kind 50, so
        // such an index still yields an empty PAGE unless it is excluded.
        if ((page = (List)sortedElements.get(e.getIndex())) == null) {
          sortedElements.put(e.getIndex(), page = new LinkedList());
        }
        if (e.isTextLike() || e.getKind() == 50) {
          page.add(e);
          // Ids are collected from every page, so a continuation on any page removes its target
          // indexes from the whole output.
          idsOfMultiInstancedElements.addAll(collectIds(e));
        }
      }
      // build elements
      Map result = new TreeMap(); 
      for (Iterator i = sortedElements.entrySet().iterator(); i.hasNext();) {
        Map.Entry pair;
        // A page whose index is a continuation target is skipped together with all its elements.
        if (!idsOfMultiInstancedElements.contains((pair = (Map.Entry)i.next()).getKey())) {
          PageElement p;
          // A page made of exactly one kind 50 element is named after that element's title; any
          // other page gets no name.
          result.put(
              pair.getKey(), 
              p = (((List)pair.getValue()).size() == 1 && ((FormElement)((List)pair.getValue()).get(0)).getKind() == 50 ?
              new PageElement(((Short)pair.getKey()).shortValue(), ((FormElement)((List)pair.getValue()).get(0)).getTitle()) :
              new PageElement(((Short)pair.getKey()).shortValue(), null)));
          for (Iterator j = ((List)pair.getValue()).iterator(); j.hasNext();) {
            // A non-null page name makes buildSection treat the page's single group as the page
            // itself, putting the group's children directly into the page.
            buildSection(p, new LinkedList(), (FormElement)j.next(), p.getDescription() != null, outputMode);
          }
        }
      } // for (i)
      // serialize
      List entries = new LinkedList();
      // header
      entries.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FORM_RULES>\n");
      // main model
      for (Iterator i = result.entrySet().iterator(); i.hasNext();) {
        StringBuilder entryBuf = new StringBuilder();
        appendSection((SectionElement)((Map.Entry)i.next()).getValue(), entryBuf, 1, outputMode);
        entries.add(entryBuf.toString());
      }
      // comment
      if (outputMode != OutputMode.FOR_CRC) {
        entries.add(buildHeaderComment(excelElements, idsOfMultiInstancedElements));
      }
      // footer
      entries.add("</FORM_RULES>"); 
      
      // write it to stream
      Writer writer = null;
      try {
        // UTF-8 matches the encoding declared in the header string.
        writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        for (Iterator i = entries.iterator(); i.hasNext();) {
          writer.write((String)i.next());
        }
      } catch (Exception e) {
        // Write errors are printed and not rethrown to the caller.
        e.printStackTrace(System.out);
      } finally {
        SelectionRange.closeQuietly(writer);
      }
    } catch (Exception e) {
      AppUtils.logError(e);
    } finally {
      SelectionRange.closeQuietly(os);
    }
  } 
  
  /**
   * Writes one PAGE or SECTION element at the given tab depth and recurses into its children one
   * level deeper; children that are neither inputs nor sections are not written.
   */
  private static void appendSection(SectionElement section, StringBuilder destBuffer, int level, OutputMode outputMode) {
    if (section instanceof PageElement) {
      // PAGE
      PageElement page = (PageElement)section;
      // Pages carry their number, an optional escaped name and an always empty descr attribute.
      indent(destBuffer, level).append("<PAGE number=\"" + ((PageElement)section).getPageNumber() + "\" ");
      if (page.getDescription() != null) {
        destBuffer.append("name=\"" + XML.escapeAttributeEntities(page.getDescription()) + "\" ");
      }
      destBuffer.append("descr=\"\">\n");
    } else {
      // SECTION 
      indent(destBuffer, level).append("<SECTION name=\"" + XML.escapeAttributeEntities(section.getFormObject().getTitle()) + "\">\n");
    }
    for (Iterator i = section.getElements().iterator(); i.hasNext();) {
      RuleNode node;
      if ((node = (RuleNode)i.next()) instanceof InputElement) {
        appendInput((InputElement)node, destBuffer, level + 1, outputMode);
      } else if (node instanceof SectionElement) {
        appendSection((SectionElement)node, destBuffer, level + 1, outputMode);
      }
    }
    if (section instanceof PageElement) {
      indent(destBuffer, level).append("</PAGE>\n");
    } else {
      indent(destBuffer, level).append("</SECTION>\n");
    }
  }
  
  /**
   * Lists, inside an XML comment, each element usable for inserting continuation pages with the
   * page numbers parsed from it, in the form "[index] value ... [6, 7]"; entries whose own index
   * is a continuation target are omitted.
   */
  private static String buildHeaderComment(List excelElements, Set idsOfMultiInstancedElements) {
    StringBuilder buf = new StringBuilder();
    Map elementsWithContinuationPages = FormRulesParser.collectMultiValued(excelElements);
    if (elementsWithContinuationPages.size() > 0) {
      indent(buf, 1); buf.append("<!--\n");
      indent(buf, 1); buf.append(" Potlapok beszurasara hasznalhato elemek es a potlapokhoz tartozo eredeti oldalszamok:\n");
      Map tree;
      (tree = new TreeMap(ELEMENT_ORDER_COMPARATOR)).putAll(elementsWithContinuationPages);
      for (Iterator i = tree.entrySet().iterator(); i.hasNext();) {
        Map.Entry entry = (Map.Entry)i.next();
        if (!idsOfMultiInstancedElements.contains(((FormElement)entry.getKey()).getIndex())) {
          indent(buf, 2); 
          buf.append("[" + ((FormElement)entry.getKey()).getIndex() + "] " + (String)entry.getValue());
          buf.append(" elemrol bekerulo potlap(ok) oldalszamai: ");
          buf.append(Arrays.toString(((FormElement)entry.getKey()).parseIndexes()));
          buf.append("\n");
        }
      }
      // The comment delimiters are written whenever the map is non-empty, even if every entry was
      // filtered out.
      indent(buf, 1); buf.append("-->\n");
    }
    return buf.toString();
  }
  
  /**
   * Writes one INPUT element. For a non-checkbox it scans the field's schema paths, emitting a
   * TYPE block for each simple type with enumerations and taking the type attribute from the first
   * path whose resolved type has a name.
   */
  private static void appendInput(InputElement leaf, StringBuilder destBuffer, int level, OutputMode outputMode) {
    String inputType = "";
    // determine type
    StringBuilder typeContent = new StringBuilder();
    if (!leaf.getFormObject().isCheckbox() && leaf.getFormObject().getAttributes() != null) {
      try {
        for (Iterator j = leaf.getFormObject().getAttributes().iterator(); j.hasNext();) {
          SchemaPath path;
          if ((path = (SchemaPath)j.next()).getType().isSimple() && path.getType().getSimpleType() != null) {
            XSEnumeration[] enumerations;
            if ((enumerations = path.getType().getSimpleType().getEnumerations()) != null && enumerations.length > 0) {
              StringBuilder message = new StringBuilder("A megengedett \u00e9rt\u00e9k");
              // The suffix is added only when more than one value is allowed.
              message.append(enumerations.length == 1 ? "" : "ek").append(": ");
              indent(typeContent, level + 1).append("<TYPE>\n");
              indent(typeContent, level + 2).append("<VALUES>\n"); 
              for (int k = 0; k < enumerations.length; k++) {
                indent(typeContent, level + 3).append("<ENUMERATION");
                typeContent.append(" value=\"" + XML.escapeAttributeEntities(enumerations[k].getValue()) + "\"/>\n");
                message.append(enumerations[k].getValue() + ", "); 
              }
              // Removes the separator after the last value, so "a, b, " becomes "a, b";
              // enumerations is non-empty here, so a separator is always present.
              message.setLength(message.length() - ", ".length());
              indent(typeContent, level + 2).append("</VALUES>\n");
              indent(typeContent, level + 2).append("<MESSAGE>");
              typeContent.append(XML.escapeElementEntities(message.toString())).append("</MESSAGE>\n");
              indent(typeContent, level + 1).append("</TYPE>\n");
            }
          }
          XSType xst;
          if ((xst = XsdFormField.resolveType(path.getObject())) != null && xst.getName() != null) {
            inputType = xst.getName().toString();
            // Stopping at the first named type also stops collecting enumerations from later
            // paths.
            break;
          }
        }
      } catch (Exception e) {
        // After an error, the enumerations gathered so far are still written and the type may stay
        // empty.
        AppUtils.logError(e);
      }
    }
    // write
    indent(destBuffer, level).append("<INPUT name=\"" + XML.escapeAttributeEntities(leaf.getFormObject().getTitle()) + "\"");
    // descr repeats the title and is left out of FOR_CRC output.
    if (outputMode == OutputMode.DEFAULT) {
      destBuffer.append(" descr=\"" + XML.escapeAttributeEntities(leaf.getFormObject().getTitle()) + "\"");
    }
    destBuffer.append("".equals(inputType) ? "" : " type=\"" + inputType + "\"");
    // Without enumeration content the INPUT is written self-closing.
    if (typeContent.length() == 0) {
      destBuffer.append("/>\n");
    } else {
      destBuffer.append(">\n");
      destBuffer.append(typeContent);
      indent(destBuffer, level).append("</INPUT>\n");
    }
  }

  /**
   * Appends level tabs and returns the same builder so calls can chain append.
   */
  private static StringBuilder indent(StringBuilder buf, int level) {
    for (int i = 0; i < level; i++) {
      buf.append(INDENT);
    }
    return buf;
  }
  
  /**
   * Adds a text-like element to the parent as an input, or turns a kind 50 element into a section
   * and recurses into its children; elements of any other kind are dropped.
   */
  private static void buildSection(SectionElement parentElement, List currentParentChain, FormElement element, boolean firstOfPage, OutputMode outputMode) {
    SectionElement currentElement = null;
    if (element.isTextLike()) {
      parentElement.addElement(new InputElement(element));
    } else if (element.getKind() == 50) {
      
      List nextTPChain = new LinkedList(currentParentChain);
      currentElement = parentElement;
      
      // With firstOfPage set, the group's children attach straight to the parent, so no SECTION
      // wrapper is made; the recursion passes false, so only the outermost group is flattened.
      if (!firstOfPage) {
        (currentElement = new SectionElement()).addSkippedFormObject(element);
        parentElement.addElement(currentElement);
      } 

      // register
      nextTPChain.add(currentElement);
      
      // recurse children
      for (Iterator i = element.getChildren().iterator(); i.hasNext();) {
        buildSection(currentElement, nextTPChain, (FormElement)i.next(), false, outputMode);
      }
      
      // sort if CRC var
      if (outputMode == OutputMode.FOR_CRC) {
        // Sorting by collated title makes the CRC output independent of the order children were
        // added in; when the group was flattened, this sorts the page itself.
        Collections.sort(currentElement.getElements(), PAGE_NAME_COMPARATOR);
      }
    }
  }

  /**
   * Renders the reduced FOR_CRC XML into memory and returns the checksum of those bytes, so two
   * element lists with the same content give the same value.
   */
  public static String computeCrc(List excelElements) throws IOException {
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    writeRules(excelElements, byteOut, OutputMode.FOR_CRC);
    return AppUtils.crc32OfStream(new ByteArrayInputStream(byteOut.toByteArray()));
  }

  /**
   * Returns the title of the node's form object, or an empty string when the node has none, for
   * the name comparator.
   */
  static String elementName(RuleNode node) {
    FormElement fe;
    if ((fe = node.getFormObject()) == null) {
      return "";
    } else {
      return fe.getTitle();
    }
  }
  
}
