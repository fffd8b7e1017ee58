package app.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/**
 * an underlying data model for this drop down list.
 */
final class ComboItemModel extends AbstractListModel implements MutableComboBoxModel{
    /**
     * items is the full list. Only filteredItems is visible through getSize and getElementAt.
     */
    private List items = new ArrayList();
    private List filteredItems = new ArrayList();
    private String selectedItem;
    String filterText;
    private AutoCompleteComboBox owner;

    public ComboItemModel(AutoCompleteComboBox combo, String[] initialItems){
    	this.owner = combo;
        if(null != initialItems && initialItems.length > 0){
        	for(String s : initialItems){
        		items.add(s);
        	}
        }
        filter(null);
    }

    /**
     * Filters the possible list by the specified text. Any items that start with
     * the contents of <em>filterText</em> are shown.
     *
     * @param filterText a string that all results should be semantically
     * matched against.
     * @return The first item in the newly filtered list if any,
     * <code>null</code> if no items matched or multiple items matched..
     */
    public final String filter(String filterText) {

        int oldSize = filteredItems.size();
        // The text is stored in its original case before it is lowered, so matching is a
        // case-insensitive prefix test.
        this.filterText = filterText;
        filteredItems.clear();
        if(null != filterText && filterText.length() != 0){
            filterText = filterText.toLowerCase();
            for (String s : (List<String>)items) {
            	// At most maxResults matches are kept, and the scan stops once that many are
            	// found.
            	if(filteredItems.size() < owner.maxResults){
	            	if ((s.toLowerCase()).startsWith(filterText)) {
	            		filteredItems.add(s);
	            	}
            	} else {
            		break;
            	}
            }
        } else {
        	// With null or empty text, the first maxResults items are shown unfiltered.
        	if(items.size() > owner.maxResults){
        		filteredItems.addAll(items.subList(0, owner.maxResults));
        	} else {
        		filteredItems.addAll(items);
        	}
        }

        int newSize = filteredItems.size();
        // The change in size is reported, and the rows kept are reported as changed. For
        // example, going from 5 entries to 2 fires intervalRemoved(2, 4).
        if (newSize < oldSize) {
            fireIntervalRemoved(this, newSize, oldSize - 1);
        } else if (newSize > oldSize) {
            fireIntervalAdded(this, oldSize, newSize - 1);
        }
        if (Math.min(newSize, oldSize) > 0) {
            fireContentsChanged(this, 0, Math.min(newSize, oldSize) - 1);
        }
        // A result is returned only for exactly one match, which is what makes the document
        // complete the text.
        if(filteredItems.size() == 1){
        	return (String)filteredItems.get(0);
        }
        return null;
    }

    @Override
	public final void setSelectedItem(Object obj) {
        // An event fires only when the value changes. obj must be a String or null.
        if ((null != selectedItem && !selectedItem.equals(obj)) || (null == selectedItem && null != obj)) {
            selectedItem = (String) obj;
            fireContentsChanged(this, -1, -1);
        }
    }

    public final void clearItems() {
        int oldSize = filteredItems.size();
        items.clear();
        filteredItems.clear();
        selectedItem = null;
        filterText = null;
        if (oldSize > 0) {
            fireIntervalRemoved(this, 0, oldSize - 1);
        }
    }

    @Override
	public final Object getSelectedItem() {
        return selectedItem;
    }

    @Override
	public final int getSize() {
        return filteredItems.size();
    }

    @Override
	public final Object getElementAt(int index) {
        if (index >= 0 && index < filteredItems.size()) {
            return (String) filteredItems.get(index);
        } else {
            return null;
        }
    }

    @Override
	public final void addElement(Object obj) {
        items.add(obj.toString());
        filter(filterText);
    }

    /**
     * Bulk insertion of a collection of objects which will fill the data model
     * while only signaling one change to the UI manager.
     *
     * @param newItems a collection of items to be added to the model.
     */
    public final void addItems(List newItems) {
        if(null != newItems && !newItems.isEmpty()){
			for (Object o : newItems) {
				items.add(String.valueOf(o));
			}
			filter(filterText);		
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param obj a string value that is assumed to be the toString() value of
     * the object to remove.
     */
    @Override
	public final void removeElement(Object obj) {
        // Removes only the first item equal to obj's string form.
        items.remove(obj.toString());
        filter(filterText);
    }

    @Override
	public final void insertElementAt(Object obj, int index) {
        // The index refers to the full list, not the filtered view.
        items.add(index, obj.toString());
        filter(filterText);
    }

    @Override
	public final void removeElementAt(int index) {
        items.remove(index);
        filter(filterText);
    }

    public final List getItems() {
        return Collections.unmodifiableList(items);
    }

}
