/*
 * Holds a named search, made of its query settings in a SearchQuery3 plus, for lists, documents
 * and related lookup tables, and converts it to and from a byte stream. toBytes always writes the
 * V6 layout, starting with the format name. read accepts every FormatVersion and upgrades older
 * layouts, turning V1 single-value groups into lists and rebuilding pre-V4 plain-string search
 * terms as SearchExpression objects. The two methods must keep the same field order, and the
 * document tables are present only when isList is set. Both log failures instead of throwing, so a
 * bad or short stream leaves a partly filled object.
 */
package app.search;

import base.Document2;

import search.ProtocolVersion2;
import search.RecordReader;
import search.RecordWriter;
import search.SearchExpression;
import search.SearchMode;
import search.SearchQuery3;
import search.SortType;

import app.log.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WordList {
   /**
    * Written as the first field of every stream produced by toBytes; read accepts this constant or
    * any earlier one by name.
    */
   private static final FormatVersion DEFAULT_FORMAT = FormatVersion.V6;
   /**
    * Indexed by position, with length size after reading; slots without a document stay null and
    * are not written.
    */
   private Document2[] items;
   /**
    * Keyed by Byte, each value a LinkedHashMap from a String to a List of Strings, like
    * secondaryGroups and groups. None of the three is ever null, since the constructor only
    * replaces the empty default with a non-null map.
    */
   private Map primaryGroups = new HashMap();
   private Map secondaryGroups = new HashMap();
   private Map groups = new HashMap();
   /**
    * Maps a String key to a Set of Strings; stays null when read from a V1 stream or when the
    * constructor receives null.
    */
   private Map groupSets;
   /**
    * Maps an Integer key to a document; filled only for lists, and left null when the stream holds
    * none.
    */
   private HashMap itemsById;
   /**
    * Maps an Integer key to a List of Short values; present only for lists, and null after reading
    * a zero count.
    */
   private Map shortLists;
   private SearchQuery3 detail;
   private String name;
   private int size;
   private boolean isList = false;
   /**
    * Byte values; read always creates a HashSet, while the constructor keeps the caller's
    * collection as is.
    */
   private Collection codes = null;
   /**
    * Integer values; read sets them only from V6 on, so older streams leave this null.
    */
   private Collection ids = null;

   /**
    * Null group maps keep their empty defaults, while a null groupSets, itemsById or shortLists
    * stays null; codes and ids are taken as given, null included. Maps are stored by reference, so
    * the caller shares them.
    */
   public WordList(SearchQuery3 detail, Document2[] items, Map primaryGroups, Map secondaryGroups, HashMap itemsById, Map shortLists, String name, Map groups, int size, Collection codes, Map groupSets, Collection ids) {
      this.name = name;
      this.size = size;
      this.items = items;
      this.detail = detail;
      if (primaryGroups != null) {
         this.primaryGroups = primaryGroups;
      }

      if (secondaryGroups != null) {
         this.secondaryGroups = secondaryGroups;
      }

      if (groups != null) {
         this.groups = groups;
      }

      if (groupSets != null) {
         this.groupSets = groupSets;
      }

      if (itemsById != null) {
         this.itemsById = itemsById;
      }

      if (shortLists != null) {
         this.shortLists = shortLists;
      }

      this.codes = codes;
      this.ids = ids;
   }

   /**
    * Fills every field from the stream; null input leaves the defaults, and a failure part way
    * leaves whatever was read so far.
    */
   public WordList(ByteArrayInputStream input) {
      this.read(input);
   }

   /**
    * This flag decides whether toBytes writes the document tables at all.
    */
   public final void setList(boolean isList) {
      this.isList = isList;
   }

   public final int getSize() {
      return this.size;
   }

   public final Document2[] getItems() {
      return this.items;
   }

   public final Map getPrimaryGroups() {
      return this.primaryGroups;
   }

   public final Map getSecondaryGroups() {
      return this.secondaryGroups;
   }

   public final Map getGroups() {
      return this.groups;
   }

   public final SearchQuery3 getDetail() {
      return this.detail;
   }

   public final HashMap getItemsById() {
      return this.itemsById;
   }

   public final Map getShortLists() {
      return this.shortLists;
   }

   public final Map getGroupSets() {
      return this.groupSets;
   }

   public final String getName() {
      return this.name;
   }

   public final boolean isList() {
      return this.isList;
   }

   public final Collection getCodes() {
      return this.codes;
   }

   public final Collection getIds() {
      return this.ids;
   }

   @Override
   public final String toString() {
      return this.name;
   }

   /**
    * Appends one of two fixed suffixes, chosen by isList, to the name; a null name prints as
    * "null".
    */
   public final String displayName() {
      return this.name + (this.isList ? " (lista)" : " (felt\u00e9tel)");
   }

   /**
    * Mirrors toBytes field by field, and each version check picks the layout that format used. Any
    * change to the write order needs the same change here, and a new FormatVersion constant if old
    * streams must still load.
    */
   private void read(ByteArrayInputStream input) {
      if (input != null) {
         DataInputStream dataInput = new DataInputStream(input);
         RecordReader reader = new RecordReader(dataInput);

         try {
            // The version is stored as the enum constant's name; an unknown name makes valueOf
            // throw, which the general catch logs, leaving every field at its default.
            FormatVersion version = FormatVersion.valueOf(readString(reader));
            this.name = readString(reader);
            // V1 groups hold one string per entry, which readGroups turns into a one-element list
            // keyed by that same string; later formats store explicit lists.
            if (FormatVersion.V1 == version) {
               this.readGroups(reader, this.groups);
            } else {
               this.readMultiGroups(reader, this.groups);
            }

            this.isList = reader.readBoolean();
            this.size = reader.readInt();
            if (FormatVersion.V1 == version) {
               this.readGroups(reader, this.primaryGroups);
               this.readGroups(reader, this.secondaryGroups);
            } else {
               this.readMultiGroups(reader, this.primaryGroups);
               this.readMultiGroups(reader, this.secondaryGroups);
               // Group sets exist only from V2 on, so a V1 stream leaves groupSets null.
               this.groupSets = new HashMap();
               this.readGroupSets(reader, this.groupSets);
            }

            // codes are present in every format, but ids only from V6 on, so older streams leave
            // ids null.
            this.codes = new HashSet();
            this.readValues(reader, this.codes, Byte.class);
            if (FormatVersion.isAtLeast(version, FormatVersion.V6)) {
               this.ids = new HashSet();
               this.readValues(reader, this.ids, Integer.class);
            }

            // The list section is written only when isList is set, so for other searches the
            // stream goes straight to the query detail.
            if (this.isList) {
               int listCount;
               // A count of zero leaves shortLists null rather than empty, matching what toBytes
               // writes for a null map.
               if ((listCount = reader.readInt()) > 0) {
                  this.shortLists = new HashMap(listCount);

                  for(int i = 0; i < listCount; ++i) {
                     int key = reader.readInt();
                     int length = reader.readInt();
                     List values = new ArrayList(length);

                     for(int j = 0; j < length; ++j) {
                        values.add(Short.valueOf(reader.readShort()));
                     }

                     this.shortLists.put(key, values);
                  }
               }

               int itemCount;
               if ((itemCount = reader.readInt()) > 0) {
                  this.itemsById = new HashMap(itemCount);

                  for(int i = 0; i < itemCount; ++i) {
                     // Arguments are evaluated left to right, so the key int is read before its
                     // document, in the order toBytes wrote them.
                     this.itemsById.put(reader.readInt(), reader.readNextEntry());
                  }
               }

               // Only non-null slots are stored, each as its position and document; with size 5
               // and entries at 0 and 3, the array becomes d0, null, null, d3, null. A position
               // outside 0 to size-1 throws, and the general catch logs it.
               int indexedCount = reader.readInt();
               this.items = new Document2[this.size];
               if (indexedCount > 0) {
                  for(int i = 0; i < indexedCount; ++i) {
                     this.items[reader.readInt()] = reader.readNextEntry();
                  }
               }
            }

            // The query detail always follows, in the same order toBytes writes it; if the stream
            // ends here, the EOF catch leaves a detail with default values.
            this.detail = new SearchQuery3();
            this.detail.setVersion(reader.readInt());
            this.detail.setFromHits(reader.readInt());
            this.detail.setHitsNo(reader.readInt());
            this.detail.setType(reader.readByte());
            this.detail.setNum(reader.readInt());
            this.readValues(reader, this.detail.newMust(), Byte.class);
            // Before V4 the numbers were stored as shorts; each is widened to an Integer so the
            // collection holds the same type as in newer formats, so short 12 becomes Integer 12.
            if (FormatVersion.isOlderThan(version, FormatVersion.V4)) {
               Collection oldNums = new ArrayList();
               this.readValues(reader, oldNums, Short.class);
               Collection nums = this.detail.newNums();
               Iterator oldNumIterator = oldNums.iterator();

               while(oldNumIterator.hasNext()) {
                  Short num = (Short)oldNumIterator.next();
                  nums.add(num.intValue());
               }
            } else {
               this.readValues(reader, this.detail.newNums(), Integer.class);
            }

            this.readValues(reader, this.detail.newYears(), Short.class);
            this.readValues(reader, this.detail.newTypes(), Byte.class);
            this.readValues(reader, this.detail.newIssuers(), Short.class);
            this.readValues(reader, this.detail.newCaseYears(), Integer.class);
            Iterator caseYearIterator;
            // Before V4, case years were kept with the years. The values just read are copied into
            // years, narrowed to short, and newCaseYears is called again. A value such as 2005
            // fits a short unchanged, but anything above 32767 would wrap.
            if (FormatVersion.isOlderThan(version, FormatVersion.V4)) {
               caseYearIterator = this.detail.getCaseYears().iterator();

               while(caseYearIterator.hasNext()) {
                  Integer caseYear = (Integer)caseYearIterator.next();
                  this.detail.getYears().add(caseYear.shortValue());
               }

               this.detail.newCaseYears();
            }

            this.readValues(reader, this.detail.newFields(), Byte.class);
            this.readValues(reader, this.detail.newTagSyms(), Integer.class);
            this.readValues(reader, this.detail.newColleges(), Short.class);
            this.readValues(reader, this.detail.newCategories(), Byte.class);
            this.detail.setSearchEnabled(reader.readBoolean());
            // These locals hold the pre-V4 plain strings until the search mode is read further on,
            // since the expressions can only be built once all their parts are known.
            boolean inParagraph = false;
            String expression = null;
            String negation = null;
            String titleExpression = null;
            String titleNegation = null;
            // Formats before V4 stored the search terms as plain strings
            if (FormatVersion.isOlderThan(version, FormatVersion.V4)) {
               inParagraph = reader.readBoolean();
               expression = readString(reader);
               negation = readString(reader);
               titleExpression = readString(reader);
               titleNegation = readString(reader);
            } else {
               // Each entry starts with a marker byte that is non-negative when an expression
               // follows and negative when it is null.
               this.detail.setExpression(this.readEntry(reader));
               this.detail.setNegation(this.readEntry(reader));
               this.detail.setTitleExpression(this.readEntry(reader));
               this.detail.setTitleNegation(this.readEntry(reader));
            }

            this.readValues(reader, this.detail.initProducts(), Short.class);
            // Favorites and history were added in V4, so older streams go straight on to the ids.
            if (FormatVersion.isAtLeast(version, FormatVersion.V4)) {
               this.readValues(reader, this.detail.initFavorites(), Integer.class);
               this.readValues(reader, this.detail.initHistory(), Integer.class);
            }

            this.readValues(reader, this.detail.initIds(), Integer.class);
            this.detail.setProtocol(ProtocolVersion2.valueOf(readString(reader)));
            String filterExpressions = null;
            String filterNegations = null;
            String titleFilterExpressions = null;
            String titleFilterNegations = null;
            // This default is used only by V4 and later streams, where it goes unused because
            // every entry carries its own mode; pre-V4 streams replace it with the stored mode
            // name.
            SearchMode mode = SearchMode.AUTOMATA;
            if (FormatVersion.isOlderThan(version, FormatVersion.V4)) {
               mode = SearchMode.valueOf(readString(reader));
               filterExpressions = readString(reader);
               filterNegations = readString(reader);
               titleFilterExpressions = readString(reader);
               titleFilterNegations = readString(reader);
            } else {
               // Filters are appended to the list the query already holds, and the sort type name
               // follows them.
               this.readEntries(reader, this.detail.getFilters());
               this.detail.setSortType(SortType.valueOf(readString(reader)));
            }

            if (FormatVersion.isOlderThan(version, FormatVersion.V4)) {
               // V3 stored two extra booleans here that nothing uses; reading them keeps the
               // following fields aligned.
               if (version == FormatVersion.V3) {
                  reader.readBoolean();
                  reader.readBoolean();
               }

               // Pre-V4 searches are converted here. The protocol read earlier is replaced by V3,
               // text expressions get inText true and inTitle false, title expressions get the
               // reverse, and negation fields get the negation flag. A null string yields a null
               // expression.
               this.detail.setProtocol(ProtocolVersion2.V3);
               this.detail.setExpression(newEntry(expression, mode, false, inParagraph, true, false));
               this.detail.setNegation(newEntry(negation, mode, true, inParagraph, true, false));
               this.detail.setTitleExpression(newEntry(titleExpression, mode, false, inParagraph, false, true));
               this.detail.setTitleNegation(newEntry(titleNegation, mode, true, inParagraph, false, true));
               List filters = this.detail.getFilters();
               // addEntries splits each joined filter string into one expression per part.
               this.addEntries(filters, filterExpressions, mode, false, inParagraph, true, false);
               this.addEntries(filters, filterNegations, mode, true, inParagraph, true, false);
               this.addEntries(filters, titleFilterExpressions, mode, false, inParagraph, false, true);
               this.addEntries(filters, titleFilterNegations, mode, true, inParagraph, false, true);
            }

            // The title flag is present in every format, but the negation flag only from V5 on, so
            // older streams keep the detail's default.
            this.detail.setTitleSearchEnabled(reader.readBoolean());
            if (FormatVersion.isAtLeast(version, FormatVersion.V5)) {
               this.detail.setNegationEnabled(reader.readBoolean());
            }
         } catch (EOFException endOfInput) {
            ;
         } catch (Exception error) {
            AppUtils.logError(error);
         } finally {
            AppUtils.closeStream(reader);
         }

      }
   }

   /**
    * Always writes the V6 layout, whatever format the object was read from, so loading and then
    * saving an old stream upgrades it. Errors are logged, and the stream is returned with whatever
    * was written before the failure.
    */
   public final ByteArrayOutputStream toBytes() {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      DataOutputStream dataOutput = new DataOutputStream(output);
      RecordWriter writer = new RecordWriter(dataOutput);

      try {
         // writeString trims and writes null as an empty string, which readString turns back into
         // null, so a null name round-trips as null.
         writeString(writer, DEFAULT_FORMAT.toString());
         writeString(writer, this.name);
         // writeGroups always uses the multi-value layout, matching readMultiGroups for every
         // format after V1.
         this.writeGroups(writer, this.groups);
         writer.writeBoolean(this.isList);
         writer.writeInt(this.size);
         this.writeGroups(writer, this.primaryGroups);
         this.writeGroups(writer, this.secondaryGroups);
         this.writeSets(writer, this.groupSets);
         writeValues(writer, this.codes, Byte.class);
         // ids are written even when null, as a zero count, because the V6 layout always expects
         // them.
         writeValues(writer, this.ids, Integer.class);
         Iterator entryIterator;
         Map.Entry entry;
         if (this.isList) {
            // A null map is written as a zero count, which read turns back into null.
            if (this.shortLists != null) {
               writer.writeInt(this.shortLists.size());
               entryIterator = this.shortLists.entrySet().iterator();

               while(entryIterator.hasNext()) {
                  entry = (Map.Entry)entryIterator.next();
                  writer.writeInt((Integer)entry.getKey());
                  List values = (List)entry.getValue();
                  writer.writeInt(values.size());
                  Iterator valueIterator = values.iterator();

                  while(valueIterator.hasNext()) {
                     Short value = (Short)valueIterator.next();
                     writer.writeShort(value.shortValue());
                  }
               }
            } else {
               writer.writeInt(0);
            }

            if (this.itemsById != null) {
               writer.writeInt(this.itemsById.size());
               entryIterator = this.itemsById.entrySet().iterator();

               while(entryIterator.hasNext()) {
                  entry = (Map.Entry)entryIterator.next();
                  writer.writeInt((Integer)entry.getKey());
                  writer.writeEntry((Document2)entry.getValue());
               }
            } else {
               writer.writeInt(0);
            }

            // Only non-null slots are written, each with its index, so HashMap iteration order
            // does not matter; read rebuilds the array from size.
            if (this.items != null) {
               final int length = this.items.length;
               HashMap presentItems = new HashMap();

               for(int i = 0; i < length; ++i) {
                  Document2 item;
                  if ((item = this.items[i]) != null) {
                     presentItems.put(i, item);
                  }
               }

               writer.writeInt(presentItems.size());
               entryIterator = presentItems.entrySet().iterator();

               while(entryIterator.hasNext()) {
                  entry = (Map.Entry)entryIterator.next();
                  writer.writeInt((Integer)entry.getKey());
                  writer.writeEntry((Document2)entry.getValue());
               }
            } else {
               writer.writeInt(0);
            }
         }

         // With no detail nothing follows, and read then stops at the end of input through its EOF
         // catch.
         if (this.detail != null) {
            writer.writeInt(this.detail.getVersion());
            writer.writeInt(this.detail.getFromHits());
            writer.writeInt(this.detail.getHitsNo());
            writer.writeByte(this.detail.getType());
            writer.writeInt(this.detail.getNum());
            // Uses the same order as read's branch for V4 and later; every collection is a count
            // followed by values narrowed to the given type.
            writeValues(writer, this.detail.getMust(), Byte.class);
            writeValues(writer, this.detail.getNums(), Integer.class);
            writeValues(writer, this.detail.getYears(), Short.class);
            writeValues(writer, this.detail.getTypes(), Byte.class);
            writeValues(writer, this.detail.getIssuers(), Short.class);
            writeValues(writer, this.detail.getCaseYears(), Integer.class);
            writeValues(writer, this.detail.getFields(), Byte.class);
            writeValues(writer, this.detail.getTagSyms(), Integer.class);
            writeValues(writer, this.detail.getColleges(), Short.class);
            writeValues(writer, this.detail.getCategories(), Byte.class);
            writer.writeBoolean(this.detail.isSearchEnabled());
            this.writeEntry(writer, this.detail.getExpression());
            this.writeEntry(writer, this.detail.getNegation());
            this.writeEntry(writer, this.detail.getTitleExpression());
            this.writeEntry(writer, this.detail.getTitleNegation());
            writeValues(writer, this.detail.getProducts(), Short.class);
            writeValues(writer, this.detail.getFavorites(), Integer.class);
            writeValues(writer, this.detail.getHistory(), Integer.class);
            writeValues(writer, this.detail.getIds(), Integer.class);
            writeString(writer, String.valueOf(this.detail.getProtocol()));
            this.writeEntries(writer, this.detail.getFilters());
            writeString(writer, this.detail.getSortType().toString());
            writer.writeBoolean(this.detail.getTitleSearchEnabled());
            writer.writeBoolean(this.detail.getNegationEnabled());
         }
      } catch (Exception error) {
         AppUtils.logError(error);
      } finally {
         AppUtils.closeOutput(writer);
      }

      return output;
   }

   /**
    * Returns null for a null string, so absent pre-V4 fields become null expressions rather than
    * empty ones.
    */
   private static SearchExpression newEntry(String searchString, SearchMode mode, boolean negation, boolean inParagraph, boolean inText, boolean inTitle) {
      if (searchString != null) {
         return new SearchExpression(searchString, mode, negation, inParagraph, inText, inTitle);
      } else {
         return null;
      }
   }

   /**
    * Splits the joined string on the separator character and adds one expression per part. Null or
    * empty input adds nothing, and so does a null target. split drops trailing empty parts, so two
    * parts followed by a separator still yield two entries.
    */
   private void addEntries(List target, String joined, SearchMode mode, boolean negation, boolean inParagraph, boolean inText, boolean inTitle) {
      if (!AppUtils.isEmptyString(joined)) {
         String[] parts;
         int length = (parts = joined.split(String.valueOf('\u263a'))).length;

         for(int i = 0; i < length; ++i) {
            SearchExpression entry;
            if ((entry = newEntry(parts[i], mode, negation, inParagraph, inText, inTitle)) != null && target != null) {
               target.add(entry);
            }
         }
      }

   }

   /**
    * Reads the V1 layout: a group count, then for each group a byte key, a string count and the
    * strings. Each string becomes both the key and the single value of its entry. A repeated
    * string replaces the earlier one, so an entry map can be smaller than its count.
    */
   private void readGroups(RecordReader reader, Map target) throws IOException {
      int count = reader.readInt();

      for(int i = 0; i < count; ++i) {
         byte key = reader.readByte();
         int length = reader.readInt();
         LinkedHashMap entries = new LinkedHashMap(length);

         for(int j = 0; j < length; ++j) {
            String value = readString(reader);
            ArrayList values;
            (values = new ArrayList(1)).add(value);
            entries.put(value, values);
         }

         target.put(key, entries);
      }

   }

   /**
    * Reads a count, then for each set a string key, a value count and the strings. Repeated
    * strings collapse in the HashSet, and an empty key is stored under null.
    */
   private void readGroupSets(RecordReader reader, Map target) throws IOException {
      int count = reader.readInt();

      for(int i = 0; i < count; ++i) {
         String key = readString(reader);
         int length = reader.readInt();
         HashSet values = new HashSet(length);

         for(int j = 0; j < length; ++j) {
            String value = readString(reader);
            values.add(value);
         }

         target.put(key, values);
      }

   }

   /**
    * Reads the layout writeGroups produces: for each group a byte key and entry count, then for
    * each entry a string key, a value count and the strings. LinkedHashMap keeps the stream order,
    * so writing back preserves it.
    */
   private void readMultiGroups(RecordReader reader, Map target) throws IOException {
      int count = reader.readInt();

      for(int i = 0; i < count; ++i) {
         byte key = reader.readByte();
         int length = reader.readInt();
         LinkedHashMap entries = new LinkedHashMap(length);

         for(int j = 0; j < length; ++j) {
            String entryKey = readString(reader);
            int valueCount = reader.readInt();
            ArrayList values = new ArrayList(valueCount);

            for(int k = 0; k < valueCount; ++k) {
               String value = readString(reader);
               values.add(value);
            }

            entries.put(entryKey, values);
         }

         target.put(key, entries);
      }

   }

   /**
    * Java evaluates arguments left to right, so the string, the mode name and the four flags are
    * read in the order writeEntry wrote them: negation, in paragraph, in text, in title.
    */
   private SearchExpression readEntry(RecordReader reader) throws IOException {
      return reader.readByte() >= 0 ? new SearchExpression(readString(reader), SearchMode.valueOf(readString(reader)), reader.readBoolean(), reader.readBoolean(), reader.readBoolean(), reader.readBoolean()) : null;
   }

   /**
    * Null entries are skipped, so the negative markers written for null list elements are dropped
    * on reading.
    */
   private void readEntries(RecordReader reader, List target) throws IOException {
      if (target != null) {
         int count = reader.readInt();

         for(int i = 0; i < count; ++i) {
            SearchExpression entry;
            if ((entry = this.readEntry(reader)) != null) {
               target.add(entry);
            }
         }
      }

   }

   /**
    * Reads a count and then that many values, each of the width chosen by type.
    */
   private void readValues(RecordReader reader, Collection target, Class type) throws IOException {
      int count = reader.readInt();

      for(int i = 0; i < count; ++i) {
         readValue(reader, target, type);
      }

   }

   /**
    * Integer reads an int, Short a short and any other class a byte, matching writeValue. The
    * reader and the writer must use the same class for a field, or every later field is read from
    * the wrong position.
    */
   private static void readValue(RecordReader reader, Collection target, Class type) throws IOException {
      if (type == Integer.class) {
         target.add(reader.readInt());
      } else if (type == Short.class) {
         target.add(reader.readShort());
      } else {
         target.add(reader.readByte());
      }

   }

   /**
    * Empty strings come back as null, which reverses what writeString does with null.
    */
   private static String readString(RecordReader reader) throws IOException {
      String value;
      return AppUtils.isEmptyString(value = reader.readStringValue()) ? null : value;
   }

   /**
    * Null is written as an empty string and other values are trimmed, so surrounding spaces do not
    * survive a round trip.
    */
   private static void writeString(RecordWriter writer, String value) throws IOException {
      writer.writeModifiedUtf(value == null ? "" : value.trim());
   }

   /**
    * Writes the count, then each key with its value count and strings; a null map becomes a zero
    * count.
    */
   private void writeSets(RecordWriter writer, Map source) throws IOException {
      if (source != null) {
         writer.writeInt(source.size());
         Iterator entryIterator = source.entrySet().iterator();

         while(entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)entryIterator.next();
            writeString(writer, (String)entry.getKey());
            Set values = (Set)entry.getValue();
            writer.writeInt(values.size());
            Iterator valueIterator = values.iterator();

            while(valueIterator.hasNext()) {
               String value = (String)valueIterator.next();
               writeString(writer, value);
            }
         }
      } else {
         writer.writeInt(0);
      }

   }

   /**
    * Keys must be Bytes and values Maps from String to List of String. Any other type makes a cast
    * fail, which toBytes logs, and the stream ends at that point.
    */
   private void writeGroups(RecordWriter writer, Map source) throws IOException {
      Iterator entryIterator;
      if (source != null) {
         writer.writeInt(source.size());
         entryIterator = source.entrySet().iterator();

         while(entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)entryIterator.next();
            writer.writeByte(((Byte)entry.getKey()).byteValue());
            Map entries = (Map)entry.getValue();
            writer.writeInt(entries.size());
            Iterator innerIterator = entries.entrySet().iterator();

            while(innerIterator.hasNext()) {
               Map.Entry innerEntry = (Map.Entry)innerIterator.next();
               writeString(writer, (String)innerEntry.getKey());
               List values = (List)innerEntry.getValue();
               writer.writeInt(values.size());
               Iterator valueIterator = values.iterator();

               while(valueIterator.hasNext()) {
                  String value = (String)valueIterator.next();
                  writeString(writer, value);
               }
            }
         }
      } else {
         writer.writeInt(0);
      }

   }

   /**
    * Writes marker 0 before a present expression and -1 for null; readEntry treats any
    * non-negative marker as present.
    */
   private void writeEntry(RecordWriter writer, SearchExpression entry) throws IOException {
      if (entry != null) {
         writer.writeByte(0);
         writeString(writer, entry.getSearchString());
         writeString(writer, String.valueOf(entry.getSearchType()));
         writer.writeBoolean(entry.isNegation());
         writer.writeBoolean(entry.isInParagraph());
         writer.writeBoolean(entry.isSearchInText());
         writer.writeBoolean(entry.isSearchInTitle());
      } else {
         writer.writeByte(-1);
      }

   }

   /**
    * A null list is written as a zero count, and null elements are written as -1 markers.
    */
   private void writeEntries(RecordWriter writer, List entries) throws IOException {
      if (entries != null) {
         writer.writeInt(entries.size());
         Iterator entryIterator = entries.iterator();

         while(entryIterator.hasNext()) {
            SearchExpression entry = (SearchExpression)entryIterator.next();
            this.writeEntry(writer, entry);
         }
      } else {
         writer.writeInt(0);
      }

   }

   /**
    * Values are narrowed to the target type, so an Integer 300 written as Byte is read back as 44.
    */
   private void writeValues(RecordWriter writer, Collection values, Class type) throws IOException {
      if (values != null) {
         writer.writeInt(values.size());
         Iterator valueIterator = values.iterator();

         while(valueIterator.hasNext()) {
            Number value = (Number)valueIterator.next();
            writeValue(writer, value, type);
         }
      } else {
         writer.writeInt(0);
      }

   }

   private static void writeValue(RecordWriter writer, Number value, Class type) throws IOException {
      if (type == Integer.class) {
         writer.writeInt(value.intValue());
      } else if (type == Short.class) {
         writer.writeShort(value.shortValue());
      } else {
         writer.writeByte(value.byteValue());
      }

   }
}
