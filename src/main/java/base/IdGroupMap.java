/*
 * Fixed lookup from an integer id to a list of related integer ids, filled entirely in the
 * constructor. Each put creates a fresh ArrayList, so no two keys share a list object even where
 * the contents match, and each list keeps the order written here.
 */
package base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Because nothing overrides put or remove, the map stays mutable after construction like any
 * HashMap.
 */
final class IdGroupMap extends HashMap {
	/** Azonosito -> a hozza tartozo azonositok listaja. */
	IdGroupMap() {
		// Keys and list elements are autoboxed Integers, so a lookup must use an int or Integer
		// key; a Long or Short key will not match. Some keys carry identical lists (76865 and
		// 30017), and some lists hold the same ids in a different order (66287 versus 10201).
		put(76865,new ArrayList(Arrays.asList(new Integer[]
				{713628,725000,701812,707978,703297})));
		put(30017,new ArrayList(Arrays.asList(new Integer[]
				{713628,725000,701812,707978,703297})));
		put(72600,new ArrayList(Arrays.asList(new Integer[]
				{724075,713136,703330,724321,703329})));
		put(1260,new ArrayList(Arrays.asList(new Integer[]
				{724075,713136,703330,724321,703329})));
		put(1333,new ArrayList(Arrays.asList(new Integer[]
				{707978,703297,725000,701812})));
		put(298,new ArrayList(Arrays.asList(new Integer[]
				{724321,703329,713136,703330})));
		put(69620,new ArrayList(Arrays.asList(new Integer[]
				{724230,713108,711601})));
		put(996,new ArrayList(Arrays.asList(new Integer[]
				{724230,713108,711601,704189})));
		put(69518,new ArrayList(Arrays.asList(new Integer[]
				{713566,711602,724230,713108,711601,707240})));
		put(995,new ArrayList(Arrays.asList(new Integer[]
				{700023,713566,711602,724230,713108,711601,707240})));
		put(59723,new ArrayList(Arrays.asList(new Integer[]
				{707240,700023,713566,711602,724230,713108,711601})));
		put(985,new ArrayList(Arrays.asList(new Integer[]
				{713567,711608,704022,724230,713108,711601,704189})));
		put(24162,new ArrayList(Arrays.asList(new Integer[]
				{713085,705714})));
		put(69444,new ArrayList(Arrays.asList(new Integer[]
				{724316,705695})));
		put(1129,new ArrayList(Arrays.asList(new Integer[]
				{705695,724316})));
		put(66287,new ArrayList(Arrays.asList(new Integer[]
				{707681,705905})));
		put(10201,new ArrayList(Arrays.asList(new Integer[]
				{705905,707681})));
		put(691,new ArrayList(Arrays.asList(new Integer[]
				{707681,705905})));
		put(69622,new ArrayList(Arrays.asList(new Integer[]
				{708006})));
		put(155,new ArrayList(Arrays.asList(new Integer[]
				{708006})));
	}
}
