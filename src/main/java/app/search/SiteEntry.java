/*
 * Pairs a Document2 node with optional tags, search dates, rules and date ranges, and decides
 * once, at construction, whether the entry is flagged. The five-argument constructor and the
 * rule-taking private one go through initRules, which copies the rules, splits date ranges into
 * pairs and then runs evaluateFlags; the SearchPattern constructors skip that step and leave rules
 * and date ranges null. getSearchDates derives dates from the node's items when none are stored.
 * Equality and hashing use only the node, and ordering compares nodes through MeasureComparator.
 */
package app.search;

import base.Document2;

import search.Rule;

import app.loader.FuzzyDateRange;
import app.loader.MeasureComparator;

import app.access.ProductRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class SiteEntry implements Comparable {

    private final Document2 node;
    private final SearchPattern owner;
    private final List tags;
    private boolean flagged;
    private Vector rules;
    private static int MAX_SIZE=100;
    private List searchDates;
    private List dateRanges;
    private boolean pending=false;

    /**
     * searchDates is left null whatever is passed and initRules is not run, so entries built here
     * are never flagged and getSearchDates returns null until setSearchDates is called.
     */
    private SiteEntry(final SearchPattern store, final Document2 node, final List searchDates) {
        this.owner=store;
        this.node=node;
        this.searchDates=null;
        tags=null;
    }

    /**
     * searchDates is not assigned here, so evaluateFlags always takes the rules branch.
     */
    private SiteEntry(final Document2 host, final SearchPattern owner, final List rules, final List dateRanges) {
        this.owner=owner;
        this.node=host;
        tags=null;
        initRules(rules, dateRanges);
    }

    public SiteEntry(final List tags, final Document2 host, final List searchDates) {
        this(host, tags, searchDates, null, null);
    }

    private SiteEntry(final Document2 host, final List tags, final List rules, final List dateRanges) {
        this(host, tags, null, rules, dateRanges);
    }

    /**
     * Entries built here, or through the two constructors that delegate here, have no owner.
     */
    public SiteEntry(final Document2 host, final List tags, final List searchDates, final List rules, final List dateRanges) {
        this.node=host;
        this.owner=null;
        // Must be assigned before initRules, because evaluateFlags reads searchDates.
        this.searchDates=searchDates;
        this.tags=tags;
        initRules(rules, dateRanges);
    }

    public SiteEntry(final SearchPattern store, final Document2 node) {
        this(store, node, (List)null);
    }

    private void initRules(final List rules, final List dateRanges) {
        // The rules are copied into a fresh Vector, so later changes to the caller's list do not
        // reach this entry; null becomes an empty Vector.
        this.rules=rules!=null ? new Vector(rules) : new Vector(0);
        this.dateRanges=new ArrayList();
        // dateRanges is a flat list read in pairs as {from, to}; a trailing odd element is
        // dropped, so [10, 20, 30] yields only {10, 20}. Elements must be Short.
        if (dateRanges!=null) for (int i=0; i<dateRanges.size()-1; i+=2) {
            this.dateRanges.add(new Short[] { (Short)dateRanges.get(i),
                (Short)dateRanges.get(i+1) });
        }
        evaluateFlags();
    }

    /**
     * Only ever sets flagged to true. With searchDates present, only the value -32000 flags the
     * entry and the rules are not consulted; otherwise any rule in gazette state does.
     */
    private synchronized void evaluateFlags() {
        short f;
        if (searchDates!=null) for (Iterator iter=searchDates.iterator(); iter.hasNext();) {
            if ((f=((Short)iter.next()).shortValue())==-32000) {
                flagged=true;
                return;
            }
        } else if (!rules.isEmpty()) for (int i=0; i<rules.size(); i++) {
            if (((Rule)rules.get(i)).isGazetteState()) {
                flagged=true;
                return;
            }
        }
    }

    public final Document2 getNode() {
        return node;
    }

    public final List getSearchDates() {
        // Derived only when no dates are stored and initRules has run; the result is cached, but
        // an empty result is recomputed on the next call.
        if ((searchDates==null || searchDates.size()==0) && dateRanges!=null) {
            searchDates=new ArrayList();
            // Each node item must be a FuzzyDateRange; its from value is added once per pair that
            // contains it inclusively, so pairs {10, 20} and {15, 30} with from 18 add 18 twice.
            if (node!=null) for (Iterator pIter=node.getItems().iterator(); pIter.hasNext();) {
                FuzzyDateRange itemRange=(FuzzyDateRange)pIter.next();
                for (Iterator iter=dateRanges.iterator(); iter.hasNext();) {
                    Short[] dateRange=(Short[])iter.next();
                    if (dateRange[0].shortValue()<=itemRange.getFrom() && dateRange[1].shortValue()>=itemRange.getFrom()) searchDates.add(Short.valueOf(itemRange.getFrom()));
                }
            }
        }
        return searchDates;
    }

    public final void setSearchDates(final List val) {
        this.searchDates=val;
    }

    private SearchPattern getOwner() {
        return owner;
    }

    public final List getTags() {
        return tags;
    }

    private boolean isPending() {
        return pending;
    }

    public final void setPending(boolean val) {
        pending=val;
    }

    public static Vector createEntries(SearchPattern owner, Collection hosts) {
        Vector items=new Vector(hosts.size());
        for (Iterator iter=hosts.iterator(); iter.hasNext();) {
            // Each host must be a Document2; entries get the given owner but no tags, dates or
            // rules.
            items.add(new SiteEntry(owner, (Document2)iter.next()));
        }
        return items;
    }

    private int compareNodes(final SiteEntry compared) {
        return MeasureComparator.INSTANCE.compareMeasures(node, compared.node);
    }

    public final boolean equals(Object obj) {
        if (this==obj)
            return true;
        if (obj==null)
            return false;
        else if (getClass()==obj.getClass()) {
            final SiteEntry entry=(SiteEntry)obj;
            // Two entries are equal when their nodes are equal or both null; an object of a
            // different class raises UnsupportedOperationException instead of returning false.
            return node!=null ? node.equals(entry.node) : entry.node==null;
        } else throw new UnsupportedOperationException("Parameter class type: "+obj.getClass());
    }

    public final int hashCode() {
        return node!=null ? node.hashCode() : 0;
    }

    private List getRules() {
        return rules;
    }

    private void setRules(final List v) {
        rules=new Vector(v);
    }

    public final boolean isFlagged() {
        return flagged;
    }

    private boolean matchesHost() {
        return ProductRegistry.isRegistered(node.getNumber(), false, false);
    }

    private boolean hasRules() {
        // True for any non-null rules vector, including the empty one initRules creates;
        // isRuleListFull compares its size with MAX_SIZE, 100.
        if (rules!=null) return true;
        else return false;
    }

    private boolean isRuleListFull() {
        if (hasRules() && rules.size()>=MAX_SIZE) return true;
        else return false;
    }

    private int getRuleCount() {
        if (hasRules()) return rules.size();
        else return 0;
    }

    /**
     * Ordering comes only from MeasureComparator on the two nodes, as in compareNodes; the
     * argument must be a SiteEntry.
     */
    public final int compareTo(Object o) {
        return MeasureComparator.INSTANCE.compareMeasures(this.node, ((SiteEntry)o).node);
    }

}
