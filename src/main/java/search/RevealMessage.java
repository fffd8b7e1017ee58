/*
 * A numbered reveal message holding byte values, optional extra byte values and, for
 * IDS_WITH_TEXT, integer values. serialize writes it as prefix, number, a colon and
 * comma-separated bytes, then an optional semicolon with the extras and an optional colon with the
 * integers; parse reads the same form back. parse takes the type from the prefix, while serialize
 * needs a type set first. The public constructor fills the integers from document nodes' line
 * numbers.
 */
package search;

import base.DocumentNode;
import app.log.AppUtils;

import java.util.Arrays;
import java.util.Collection;

public class RevealMessage extends RevealRecord {
			public RevealMessage(int number,Collection byteValues,Collection extraByteValues,Collection idCounts) {
				this.number=number;
				this.byteValues=byteValues;
				this.extraByteValues=extraByteValues;
				// With no nodes, intValues stays null, which serialize treats the same as an empty
				// list.
				if(idCounts!=null) {
					initIntValues();
					for(DocumentNode node:(Collection<DocumentNode>) idCounts) {
						intValues.add(node.getLineNumber());
					}
				}
			}
			private RevealMessage(int number,byte byteValue,Collection idCounts) {
				this(number,null,null,idCounts);
				setByteValue(byteValue);
			}
			public final void setByteValue(Byte byteValue) {
				// Replaces any earlier byte values with a fixed-size list of one element, so
				// adding to it later throws UnsupportedOperationException.
				byteValues=Arrays.asList(new Byte[]{byteValue});
			}
			/**
			 * Drops the extra byte values, so a request made per type after setByteValue asks for that
			 * type only.
			 */
			public final void reset() {
				extraByteValues=null;
			}
			private void setExtraByteValue(Byte extraByteValue) {
				extraByteValues=Arrays.asList(new Byte[]{extraByteValue});
			}
			public final String serialize() {
				// Without a type there is no prefix to write, so null is returned.
				if(type==null) return null;
				StringBuilder buff=new StringBuilder();
				buff.append(type.getPrefix());
				buff.append(Integer.toString(getNumber()));
				buff.append(":");
				String sep="";
				if(byteValues!=null) {
					for(Byte val:(Collection<Byte>) byteValues) {
						// Example: type COUNT, number 7, bytes 1 and 2 and extra 3 give
						// REVLC7:1,2;3.
						buff.append(sep+val);
						sep=",";
					}
				}
				if(extraByteValues!=null && !extraByteValues.isEmpty()) {
					buff.append(";");
					sep="";
					for(Byte val:(Collection<Byte>) extraByteValues) {
						buff.append(sep+val);
						sep=",";
					}
				}
				// Integer values are written only for IDS_WITH_TEXT, even when they are set for
				// other types.
				if((type==RevealType.IDS_WITH_TEXT) && (intValues!=null) && !intValues.isEmpty()) {
					buff.append(":");
					sep="";
				    for(Integer val:(Collection<Integer>) intValues) {
				    	buff.append(sep+val);
				    	sep=",";
					}
				}
				return buff.toString();
			}
			public RevealMessage(int number) {
				this.number=number;
			}
			public static RevealMessage parse(String s) {
				// fromString tries REVLT and REVLC before REVL, so the longer prefix wins even
				// though REVL begins both.
				RevealType pType=RevealType.fromString(s);
				if(pType==null) return null;
				String mod=s.substring(pType.getPrefix().length());
				// The -1 limit keeps trailing empty fields, so 7:1: splits into three parts.
				String[] idValues=mod.split(":",-1);
				// The text must hold a colon after the number. Otherwise idValues[1] throws
				// ArrayIndexOutOfBoundsException, and a non-numeric number throws
				// NumberFormatException; neither is caught here.
				RevealMessage msg=new RevealMessage(Integer.parseInt(idValues[0]));
				msg.setType(pType);
				msg.initByteValues();
				// byte values and extra byte values are separated by ';'
				String[] valuesString=idValues[1].split(";");
				if(valuesString[0]!=null && !AppUtils.isEmptyString(valuesString[0])) {
					String[] values=valuesString[0].split(",");
					for(int i=0;i<values.length;i++) {
						try {
							// A bad entry is logged and skipped, so REVL7:1,x,3 yields bytes 1 and
							// 3; a value above 127 also fails as a byte.
							msg.getByteValues().add(Byte.parseByte(values[i]));
						} catch(NumberFormatException e) {
							AppUtils.logError(e);
						}
					}
				}
				// All three lists are initialized, so a parsed message never has a null list, only
				// an empty one.
				msg.initExtraByteValues();
				if(valuesString.length>1) {
					if(valuesString[1]!=null && !AppUtils.isEmptyString(valuesString[1])) {
						String[] values=valuesString[1].split(",");
						for(int i=0;i<values.length;i++) {
							try {
								msg.getExtraByteValues().add(Byte.parseByte(values[i]));
							} catch(NumberFormatException e) {
								AppUtils.logError(e);
							}
						}
					}
				}
				msg.initIntValues();
				// Integers are read for every parsed type, though serialize writes them back only
				// for IDS_WITH_TEXT.
				if(idValues.length>2) {
					if(!AppUtils.isEmptyString(idValues[2])) {
						String[] values=idValues[2].split(",");
						for(int i=0;i<values.length;i++) {
							try {
								msg.getIntValues().add(Integer.parseInt(values[i]));
							} catch(NumberFormatException e) {
								AppUtils.logError(e);
							}
						}
					}
				}
				return msg;
			}
}
