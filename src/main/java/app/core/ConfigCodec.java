/*
 * Converts a BundleMap into a Descriptor tree and back, using numeric type tags per value and
 * moving every ContentPayload into a side list that entries point to by index. wrap walks keys in
 * sorted order through toEntries and the recursive toValue, and all of these share one payload
 * list, so indices follow encounter order. unwrap feeds each entry to putValue, which recurses for
 * nested maps and goes through checkTags and unwrapList for lists. Error messages are built at run
 * time by decodeString from the stringData table.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Converts between a BundleMap and the flat Descriptor form, collecting
 * ContentPayload values into a side list that entries refer to by index.
 */
public final class ConfigCodec {

    private static final byte[] stringData = {93,
    -27, -54, -23, -21, 2, 68, -80, 0, 1, -14, 88, -34, -50, -1, 16, -25, 44, -30, -11, -2, 83, -70, -8, 6, -9, 7, -10, -7, 83, -85, -6, 8, 10, -15, 82, -84, -3, 4, -1, 0, -4, -3, 14, 0, 67, -67, -24, 88, -37, -30, -20, 18, 30, -52, 6, 9, -9, 6, 15, -32, 10, -4, 75, -66, -18, 12, 68, -52, -34, 1, 8, -6, 6, 58, 11, -42, -38, -7, 14, -3, 1, -14, 69, 11, -35, -52, 6, 9, -9, 6, 56, 11, -66, -14, 9, 67, -79, -8, 8, -1, 63, 11, -67, -20, 0, 83, -85, 11, -2, -11, 82, -34, -50, -1, 16, -25, 44, -30, -11, -2, 83, -68, -13, 0, -7, 18, -9, -6, -6, 82, -66, 64, -66, -14, 9, 67, -66, 64, -50, -1, 16, -25, 44, -30, -11, -2, 83, -70, -8, 6, -9, 7, -10, -7, 0, 82, -78, -9, 1, -2, 83, -66, -12, -1, 75, -67, -4, 68, -80, 8, 69, -85, 11, 2, 68, -84, 17, -13, 7, 1, -10, 10, -19, -1, 70, 11, -67, -20, 0, 83, -85, 11, -2, -11, 82, -80, 0, 8, 68, -68, -13, 0, -7, 18, -9, -6, -6, 82, -66, 64, -26, 8, -20, 7, 10, 1, -18, 14, 0, 67, -85, -6, 8, 10, 21, -24, 36, -50, -1, 16, -25, 44, -30, -11, -2, 57, 25, -66, -14, 9, 67, -26, 8, -20, 7, 10, 1, -18, 14, 0, 67, -53, -38, 8, 10, 0, 13, -12, -12, -10, 15, 68, -85, -6, 8, 10, 42, 25, 0, -2, -6, 8, 10, -20, 14, 34, -52, 6, 9, -9, 6, 42, 25, -86, 6, 8, -20, 7, 10, 1, -18, 14, 0, 67, -85, -6, 8, 10, 68, -68, -13, 0, -7, 18, -9, -6, -6, 82, -74, -12, 14, -9, -7, 82, -80, 8, 69, -85, -6, 8, 10, 68, -21, 2, 68, -34, -50, -1, 16, -25, 44, -30, -11, -2, 83, -70, -8, 6, -9, 7, -10, -7, 0, 82, -84, 10, -8, -7, 8, 7, 67, -66, -12, -1, 75, -67, -4, 68, -85, 11, 2, 68, -84, 17, -13, 7, 68, -85, -6, 8, 10, 56, 11, -67, -20, 0, 83, -34, -50, -1, 16, -25, 44, -30, -11, -2, 83, -88, 13, -12, 11, 71, -76, 5,
    -21, 88, -71, -10, -4, 81, -76, 5, -21, 88, 0, -2, -6, 8, 10, -20, 14, 34, -52, 6, 9, -9, 6, 42, 25, -86, 6, 8, -20, 7, 10, 1, -18, 14, 0, 67, -85, -6, 8, 10, 68, -71, -10, -4, 55, 25, 8, -19, 48, -36, 3, -8, 7, 13, -12, -12, -10, 15, 30, -45, 2, 1, 22, -12, -12, -10, 15, 42, 25, -86, 6, 8, -20, 7, 10, 1, -18, 14, 0, 67, -87, 20, -12, -10, 15, 68
    };

private static int inputLimit = 250;

        /**
         * Pairs the root Descriptor with the payload list; a type-13 entry's refIndex is a
         * position in items, so the two must travel together.
         */
        public static class Bundle2 {
            public final List<ContentPayload> items;
            public final Descriptor root;

            public Bundle2(Descriptor descriptor, List<ContentPayload> list) {
                this.root = descriptor;
                this.items = list;
            }
        }

        // Returns the common type of the non-null list items (14 when all are null).
        private static int checkTags(String key, Descriptor.ClassicEntry.ClassicEntryItem[] items) {
            int listType = 14;
            for (Descriptor.ClassicEntry.ClassicEntryItem classicEntryItem : items) {
                if (listType == 14) {
                    if (classicEntryItem.type == 9 || classicEntryItem.type == 2 || classicEntryItem.type == 6) {
                        listType = classicEntryItem.type;
                    } else if (classicEntryItem.type != 14) {
                        throw new IllegalArgumentException(decodeString(237, -stringData[252], -stringData[3]) + classicEntryItem.type + decodeString(392, stringData[8], stringData[38]) + key);
                    }
                } else if (classicEntryItem.type != listType) {
                    throw new IllegalArgumentException(decodeString(318, -stringData[54], stringData[185]) + key + decodeString(295, stringData[8], -stringData[183]) + listType + decodeString(233, stringData[8], stringData[8]) + classicEntryItem.type);
                }
            }
            return listType;
        }


        /**
         * Each call appends, so the same payload added twice gets two indices; with an empty list
         * the first index returned is 0.
         */
        static int addEntry(List<ContentPayload> list, ContentPayload contentPayload) {
            list.add(contentPayload);
            return list.size() - 1;
        }

        // Decodes a string stored as running differences in stringData.
        private static String decodeString(int offset, int seed, int lengthBase) {
            int pos = 0;
            int current = seed + 32;
            byte[] data = stringData;
            int index = offset + 4;
            int size = lengthBase + 5;
            byte[] out = new byte[size];
            int last = size - 1;
            if (data == null) {
                current = current + -index - 1;
            }
            while (true) {
                out[pos] = (byte) current;
                if (pos == last) {
                    return new String(out, 0).intern();
                }
                index++;
                byte delta = data[index];
                pos++;
                current = current + -delta - 1;
            }
        }

        /**
         * Assumes checkTags has already validated the items, so listType is 9, 2, 6 or 14. Null
         * items become null elements in every case. Nested maps are rebuilt with the same payload
         * list, so their type-13 references still resolve.
         */
        private static ArrayList unwrapList(List<ContentPayload> list, Descriptor.ClassicEntry.ClassicEntryItem.ClassicEntryValue value, int listType) {
            ArrayList arrayList = new ArrayList(value.items.length);
            for (Descriptor.ClassicEntry.ClassicEntryItem classicEntryItem : value.items) {
                if (classicEntryItem.type == 14) {
                    arrayList.add(null);
                } else if (listType == 9) {
                    BundleMap nested = new BundleMap();
                    for (Descriptor.ClassicEntry classicEntry : classicEntryItem.value.entries) {
                        putValue(list, nested, classicEntry.key, classicEntry.value);
                    }
                    arrayList.add(nested);
                } else if (listType == 2) {
                    arrayList.add(classicEntryItem.value.text);
                } else if (listType == 6) {
                    arrayList.add(Integer.valueOf(classicEntryItem.value.intValue));
                } else {
                    throw new IllegalArgumentException(decodeString(206, -stringData[252], -stringData[3]) + listType);
                }
            }
            return arrayList;
        }

    /**
     * Converts a BundleMap into a Descriptor plus its list of payloads.
     */
    public static Bundle2 wrap(BundleMap bundle) {
            Descriptor descriptor = new Descriptor();
            ArrayList arrayList = new ArrayList();
            descriptor.entries = toEntries(bundle, arrayList);
            return new Bundle2(descriptor, arrayList);
        }

    /**
     * Picks a tag from the runtime class, testing in the order shown; an unsupported class throws.
     * Maps and lists recurse with the same payload list.
     */
    private static Descriptor.ClassicEntry.ClassicEntryItem toValue(List<ContentPayload> list, Object obj) {
            Descriptor.ClassicEntry.ClassicEntryItem classicEntryItem = new Descriptor.ClassicEntry.ClassicEntryItem();
            if (obj == null) {
                classicEntryItem.type = 14;
                return classicEntryItem;
            }
            classicEntryItem.value = new Descriptor.ClassicEntry.ClassicEntryItem.ClassicEntryValue();
            if (obj instanceof String) {
                classicEntryItem.type = 2;
                classicEntryItem.value.text = (String) obj;
            } else if (obj instanceof Integer) {
                classicEntryItem.type = 6;
                classicEntryItem.value.intValue = ((Integer) obj).intValue();
            } else if (obj instanceof Long) {
                classicEntryItem.type = 5;
                classicEntryItem.value.longValue = ((Long) obj).longValue();
            } else if (obj instanceof Double) {
                classicEntryItem.type = 3;
                classicEntryItem.value.doubleValue = ((Double) obj).doubleValue();
            } else if (obj instanceof Float) {
                classicEntryItem.type = 4;
                classicEntryItem.value.floatValue = ((Float) obj).floatValue();
            } else if (obj instanceof Boolean) {
                classicEntryItem.type = 8;
                classicEntryItem.value.boolValue = ((Boolean) obj).booleanValue();
            } else if (obj instanceof Byte) {
                classicEntryItem.type = 7;
                classicEntryItem.value.byteValue = ((Byte) obj).byteValue();
            } else if (obj instanceof byte[]) {
                classicEntryItem.type = 1;
                classicEntryItem.value.bytes = (byte[]) obj;
            } else if (obj instanceof String[]) {
                classicEntryItem.type = 11;
                classicEntryItem.value.strings = (String[]) obj;
            } else if (obj instanceof long[]) {
                classicEntryItem.type = 12;
                classicEntryItem.value.longs = (long[]) obj;
            } else if (obj instanceof float[]) {
                classicEntryItem.type = 15;
                classicEntryItem.value.floats = (float[]) obj;
            } else if (obj instanceof ContentPayload) {
                classicEntryItem.type = 13;
                classicEntryItem.value.refIndex = addEntry(list, (ContentPayload) obj);
            } else if (obj instanceof BundleMap) {
                classicEntryItem.type = 9;
                BundleMap other = (BundleMap) obj;
                TreeSet<String> treeSet = new TreeSet<String>(other.keys());
                Descriptor.ClassicEntry[] entries = new Descriptor.ClassicEntry[treeSet.size()];
                int i = 0;
                for (String next : treeSet) {
                    entries[i] = new Descriptor.ClassicEntry();
                    entries[i].key = next;
                    entries[i].value = toValue(list, other.get(next));
                    i++;
                }
                classicEntryItem.value.entries = entries;
            } else if (obj instanceof ArrayList) {
                classicEntryItem.type = 10;
                ArrayList<?> arrayList = (ArrayList) obj;
                Descriptor.ClassicEntry.ClassicEntryItem[] items = new Descriptor.ClassicEntry.ClassicEntryItem[arrayList.size()];
                Object firstTyped = null;
                int listType = 14;
                for (int index = 0; index < arrayList.size(); index++) {
                    Object element = arrayList.get(index);
                    Descriptor.ClassicEntry.ClassicEntryItem elementItem = toValue(list, element);
                    // Each element is converted before its tag is checked, so a rejected element
                    // has already been through toValue.
                    if (elementItem.type != 14 && elementItem.type != 2 && elementItem.type != 6 && elementItem.type != 9) {
                        throw new IllegalArgumentException(decodeString(stringData[14], -stringData[54], -stringData[54] | 73) + element.getClass());
                    }
                    // The first non-null element sets listType and is kept in firstTyped for the
                    // mismatch message. With the current inputLimit of 250, inputLimit & 0x380
                    // evaluates to 0.
                    if (listType == 14 && elementItem.type != 14) {
                        listType = elementItem.type;
                        firstTyped = element;
                    } else if (elementItem.type != listType) {
                        throw new IllegalArgumentException(decodeString(134, 33, stringData[6]) + firstTyped.getClass() + decodeString(inputLimit & 0x380, stringData[8], stringData[5]) + element.getClass());
                    }
                    items[index] = elementItem;
                }
                classicEntryItem.value.items = items;
            } else {
                throw new RuntimeException(decodeString(436, -stringData[157], stringData[227]) + obj.getClass().getSimpleName());
            }
            return classicEntryItem;
        }

    /**
     * Rebuilds a BundleMap from a Descriptor and its list of payloads.
     */
    public static BundleMap unwrap(Bundle2 bundle2) {
            BundleMap bundle = new BundleMap();
            for (Descriptor.ClassicEntry classicEntry : bundle2.root.entries) {
                putValue(bundle2.items, bundle, classicEntry.key, classicEntry.value);
            }
            return bundle;
        }

        /**
         * Dispatches on the tag and stores the value under str. A null is stored through the
         * String overload. A type-13 entry needs a non-null payload list, and a refIndex outside
         * that list makes list.get throw.
         */
        private static void putValue(List<ContentPayload> list, BundleMap bundle, String str, Descriptor.ClassicEntry.ClassicEntryItem classicEntryItem) {
            int type = classicEntryItem.type;
            if (type == 14) {
                bundle.put(str, (String) null);
                return;
            }
            Descriptor.ClassicEntry.ClassicEntryItem.ClassicEntryValue classicEntryValue = classicEntryItem.value;
            if (type == 1) {
                bundle.put(str, classicEntryValue.bytes);
            } else if (type == 11) {
                bundle.put(str, classicEntryValue.strings);
            } else if (type == 12) {
                bundle.put(str, classicEntryValue.longs);
            } else if (type == 15) {
                bundle.put(str, classicEntryValue.floats);
            } else if (type == 2) {
                bundle.put(str, classicEntryValue.text);
            } else if (type == 3) {
                bundle.put(str, classicEntryValue.doubleValue);
            } else if (type == 4) {
                bundle.put(str, classicEntryValue.floatValue);
            } else if (type == 5) {
                bundle.put(str, classicEntryValue.longValue);
            } else if (type == 6) {
                bundle.put(str, classicEntryValue.intValue);
            } else if (type == 7) {
                // The byte cast makes the call resolve to the byte overload instead of an int one.
                bundle.put(str, (byte) classicEntryValue.byteValue);
            } else if (type == 8) {
                bundle.put(str, classicEntryValue.boolValue);
            } else if (type == 13) {
                if (list == null) {
                    throw new RuntimeException(decodeString(400, -stringData[7], -stringData[60]) + str);
                }
                bundle.put(str, list.get((int) classicEntryValue.refIndex));
            } else if (type == 9) {
                BundleMap nested = new BundleMap();
                for (Descriptor.ClassicEntry entry : classicEntryValue.entries) {
                    putValue(list, nested, entry.key, entry.value);
                }
                bundle.put(str, nested);
            } else if (type == 10) {
                Descriptor.ClassicEntry.ClassicEntryItem[] itemArr = classicEntryValue.items;
                int listType = checkTags(str, itemArr);
                ArrayList values = unwrapList(list, classicEntryValue, listType);
                if (listType == 14) {
                    bundle.putStringList(str, values);
                } else if (listType == 9) {
                    bundle.put(str, values);
                } else if (listType == 2) {
                    bundle.putStringList(str, values);
                } else if (listType == 6) {
                    bundle.putIntList(str, values);
                } else {
                    throw new IllegalStateException(decodeString(206, -stringData[252], -stringData[3]) + listType);
                }
            } else {
                throw new RuntimeException(decodeString(264, -stringData[7], -stringData[1]) + type);
            }
        }

        /**
         * Sorting the keys fixes both the order of the entries and the order in which payloads are
         * appended to the list.
         */
        private static Descriptor.ClassicEntry[] toEntries(BundleMap bundle, List<ContentPayload> list) {
            TreeSet<String> treeSet = new TreeSet<String>(bundle.keys());
            Descriptor.ClassicEntry[] entries = new Descriptor.ClassicEntry[treeSet.size()];
            int i = 0;
            for (String next : treeSet) {
                Object obj = bundle.get(next);
                entries[i] = new Descriptor.ClassicEntry();
                entries[i].key = next;
                entries[i].value = toValue(list, obj);
                i++;
            }
            return entries;
        }


}
