/*
 * Holds fixed tables of integer attribute ids as static int arrays, each followed by int constants
 * that give the slot index of particular ids within that array. There are no methods; every field
 * is static final, and the arrays are the only shared state, readable by any caller. A position
 * constant indexes only the array whose name it extends: the id 2130903133 sits at index 3 of
 * ATTRS_25_0101011F_7F0304B0 but at index 1 of ATTRS_17_0101000E_7F030603, so pairing a position
 * with another array reads the wrong slot. Some arrays name every slot, some skip a few, and many
 * have no position constants at all.
 */
package app.resources;

/**
 * Attribute id arrays, each followed by the positions of single attributes within it.
 * An array's name gives its entry count and its first and last attribute id; a position's
 * name adds the attribute id found at that position.
 */
public abstract class ResourceIds {

    /**
     * The first entry, 16842964, is 0x010100D4, and the last, 2130904313, is 0x7F0304F9
     * (0x7F030000 plus 0x4F9, or 1273), which matches the name. The nine entries rise in value
     * from first to last. The reference is final but the slots are not, so a write through one
     * reader would be seen by every other reader and could break the first and last ids that the
     * name records.
     */
    public static final int[] ATTRS_9_010100D4_7F0304F9 = {16842964, 16843919, 16844096, 2130903537, 2130903576,
            2130903893, 2130903894, 2130903895, 2130904313};
    /**
     * Positions 0 through 8 are all named, one for each slot of the nine-entry array. These are
     * compile-time constants, which Java copies into the code that reads them, so changing a value
     * here needs those readers to be recompiled; the arrays are not compile-time constants and are
     * always read at run time.
     */
    public static final int ATTRS_9_010100D4_7F0304F9_010100D4 = 0;
    public static final int ATTRS_9_010100D4_7F0304F9_0101048F = 1;
    public static final int ATTRS_9_010100D4_7F0304F9_01010540 = 2;
    public static final int ATTRS_9_010100D4_7F0304F9_7F0301F1 = 3;
    public static final int ATTRS_9_010100D4_7F0304F9_7F030218 = 4;
    public static final int ATTRS_9_010100D4_7F0304F9_7F030355 = 5;
    public static final int ATTRS_9_010100D4_7F0304F9_7F030356 = 6;
    public static final int ATTRS_9_010100D4_7F0304F9_7F030357 = 7;
    /**
     * The last slot's position is the length minus one: 9 minus 1 gives 8, which holds 2130904313.
     */
    public static final int ATTRS_9_010100D4_7F0304F9_7F0304F9 = 8;

    /**
     * Four ids with no position constants. They run 0x7F0304F0, 0x7F0304F1, 0x7F0304F5 and
     * 0x7F0304F6, so the ids are not consecutive. The two skipped ids, 0x7F0304F3 and 0x7F0304F4,
     * form ATTRS_2_7F0304F3_7F0304F4 instead.
     */
    public static final int[] ATTRS_4_7F0304F0_7F0304F6 = {2130904304, 2130904305, 2130904309, 2130904310};

    /**
     * Three consecutive ids, 2130903889 to 2130903891 (0x7F030351 to 0x7F030353), so here a slot's
     * position is its id minus 0x7F030351; for example, 0x7F030352 sits at 1.
     */
    public static final int[] ATTRS_3_7F030351_7F030353 = {2130903889, 2130903890, 2130903891};
    public static final int ATTRS_3_7F030351_7F030353_7F030351 = 0;
    public static final int ATTRS_3_7F030351_7F030353_7F030352 = 1;
    public static final int ATTRS_3_7F030351_7F030353_7F030353 = 2;

    /**
     * Twenty-eight ids, none given a position constant. The last two, 2130904585 and 2130904586,
     * are 0x7F030609 and 0x7F03060A, so the name's last id is the final slot, even though the slot
     * before it holds a value only one lower.
     */
    public static final int[] ATTRS_28_7F030048_7F03060A = {2130903112, 2130903124, 2130903135, 2130903136,
            2130903137, 2130903138, 2130903139, 2130903140, 2130903142, 2130903143, 2130903144, 2130903145,
            2130903146, 2130903147, 2130903148, 2130903149, 2130903150, 2130903151, 2130903152, 2130903725,
            2130903726, 2130903812, 2130903994, 2130903998, 2130904085, 2130904087, 2130904585, 2130904586};

    /**
     * The first entry, 16843065 (0x01010139), has no constant below, so the named positions start
     * at 1 and run unbroken to 15, the last slot of sixteen.
     */
    public static final int[] ATTRS_16_01010139_7F03061D = {16843065, 2130903710, 2130903750, 2130903753,
            2130903758, 2130904010, 2130904244, 2130904246, 2130904535, 2130904538, 2130904555, 2130904595,
            2130904601, 2130904603, 2130904604, 2130904605};
    /**
     * A position name ends with the id found in its slot. Index 1 holds 2130903710, which is
     * 0x7F030000 plus 670, or 0x29E, hence the suffix _7F03029E.
     */
    public static final int ATTRS_16_01010139_7F03061D_7F03029E = 1;
    public static final int ATTRS_16_01010139_7F03061D_7F0302C6 = 2;
    public static final int ATTRS_16_01010139_7F03061D_7F0302C9 = 3;
    public static final int ATTRS_16_01010139_7F03061D_7F0302CE = 4;
    public static final int ATTRS_16_01010139_7F03061D_7F0303CA = 5;
    public static final int ATTRS_16_01010139_7F03061D_7F0304B4 = 6;
    public static final int ATTRS_16_01010139_7F03061D_7F0304B6 = 7;
    public static final int ATTRS_16_01010139_7F03061D_7F0305D7 = 8;
    public static final int ATTRS_16_01010139_7F03061D_7F0305DA = 9;
    public static final int ATTRS_16_01010139_7F03061D_7F0305EB = 10;
    public static final int ATTRS_16_01010139_7F03061D_7F030613 = 11;
    public static final int ATTRS_16_01010139_7F03061D_7F030619 = 12;
    public static final int ATTRS_16_01010139_7F03061D_7F03061B = 13;
    public static final int ATTRS_16_01010139_7F03061D_7F03061C = 14;
    public static final int ATTRS_16_01010139_7F03061D_7F03061D = 15;

    /**
     * Seventeen ids with no constants. The id 2130903537 (0x7F0301F1) here also appears in
     * ATTRS_9_010100D4_7F0304F9 at position 3, in ATTRS_17_0101000E_7F030603 at 4, in
     * ATTRS_24_010100D4_7F0305C8 at 10 and in ATTRS_10_0101011F_7F0304A3 at 6. A shared id
     * therefore does not share a position.
     */
    public static final int[] ATTRS_17_7F03002B_7F03047A = {2130903083, 2130903133, 2130903537, 2130903610,
            2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903714, 2130904004,
            2130904076, 2130904101, 2130904103, 2130904104, 2130904186};

    /**
     * Five ids; 16843072 is 0x01010140 (0x01010000 plus 320) and 2130904227 is 0x7F0304A3,
     * matching the name's first and last ids.
     */
    public static final int[] ATTRS_5_01010140_7F0304A3 = {16843072, 2130903390, 2130903774, 2130904216,
            2130904227};

    /**
     * Twenty-five entries. Positions 0 to 22 and 24 are named, and slot 23, which holds 2130904227
     * (0x7F0304A3), has no constant.
     */
    public static final int[] ATTRS_25_0101011F_7F0304B0 = {16843039, 16843040, 16843840, 2130903133, 2130903159,
            2130903160, 2130903161, 2130903162, 2130903163, 2130903164, 2130903166, 2130903167, 2130903168,
            2130903169, 2130903686, 2130903925, 2130903926, 2130903927, 2130904101, 2130904103, 2130904104,
            2130904108, 2130904216, 2130904227, 2130904240};
    /**
     * The first three slots hold the smaller ids 0x0101011F, 0x01010120 and 0x01010440 (16843840
     * is 0x01010000 plus 1088); after them come the larger 0x7F03xxxx ids in ascending order.
     */
    public static final int ATTRS_25_0101011F_7F0304B0_0101011F = 0;
    public static final int ATTRS_25_0101011F_7F0304B0_01010120 = 1;
    public static final int ATTRS_25_0101011F_7F0304B0_01010440 = 2;
    /**
     * The id 0x7F03005D at position 3 here is also the first of the three ids in
     * ATTRS_3_7F03005D_7F03042C, and the ids 0x7F030425 at 18 and 0x7F03042C at 21 are the other
     * two.
     */
    public static final int ATTRS_25_0101011F_7F0304B0_7F03005D = 3;
    public static final int ATTRS_25_0101011F_7F0304B0_7F030077 = 4;
    public static final int ATTRS_25_0101011F_7F0304B0_7F030078 = 5;
    public static final int ATTRS_25_0101011F_7F0304B0_7F030079 = 6;
    public static final int ATTRS_25_0101011F_7F0304B0_7F03007A = 7;
    public static final int ATTRS_25_0101011F_7F0304B0_7F03007B = 8;
    public static final int ATTRS_25_0101011F_7F0304B0_7F03007C = 9;
    public static final int ATTRS_25_0101011F_7F0304B0_7F03007E = 10;
    public static final int ATTRS_25_0101011F_7F0304B0_7F03007F = 11;
    public static final int ATTRS_25_0101011F_7F0304B0_7F030080 = 12;
    public static final int ATTRS_25_0101011F_7F0304B0_7F030081 = 13;
    public static final int ATTRS_25_0101011F_7F0304B0_7F030286 = 14;
    public static final int ATTRS_25_0101011F_7F0304B0_7F030375 = 15;
    public static final int ATTRS_25_0101011F_7F0304B0_7F030376 = 16;
    public static final int ATTRS_25_0101011F_7F0304B0_7F030377 = 17;
    public static final int ATTRS_25_0101011F_7F0304B0_7F030425 = 18;
    public static final int ATTRS_25_0101011F_7F0304B0_7F030427 = 19;
    public static final int ATTRS_25_0101011F_7F0304B0_7F030428 = 20;
    public static final int ATTRS_25_0101011F_7F0304B0_7F03042C = 21;
    public static final int ATTRS_25_0101011F_7F0304B0_7F030498 = 22;
    /**
     * The value goes from 22 to 24 because slot 23 is unnamed. Counting the constants would give
     * 23 for this one, so the value itself, and not its place in the list, is the index; here it
     * is 25 minus one, the last slot.
     */
    public static final int ATTRS_25_0101011F_7F0304B0_7F0304B0 = 24;

    /**
     * Eleven consecutive ids, 2130903235 to 2130903245 (0x7F0300C3 to 0x7F0300CD). Only slot 0 has
     * a constant.
     */
    public static final int[] ATTRS_11_7F0300C3_7F0300CD = {2130903235, 2130903236, 2130903237, 2130903238,
            2130903239, 2130903240, 2130903241, 2130903242, 2130903243, 2130903244, 2130903245};
    public static final int ATTRS_11_7F0300C3_7F0300CD_7F0300C3 = 0;

    /**
     * Forty-two entries, with every slot named except position 2 (16842904, which is 0x01010098)
     * and position 38 (2130904227, which is 0x7F0304A3).
     */
    public static final int[] ATTRS_42_01010034_7F030595 = {16842804, 16842901, 16842904, 16842923, 16843039,
            16843087, 16843237, 2130903256, 2130903257, 2130903261, 2130903262, 2130903265, 2130903266, 2130903267,
            2130903269, 2130903270, 2130903271, 2130903272, 2130903273, 2130903274, 2130903275, 2130903280,
            2130903281, 2130903282, 2130903284, 2130903300, 2130903301, 2130903302, 2130903303, 2130903304,
            2130903305, 2130903306, 2130903559, 2130903711, 2130903729, 2130903735, 2130904189, 2130904216,
            2130904227, 2130904249, 2130904454, 2130904469};
    public static final int ATTRS_42_01010034_7F030595_01010034 = 0;
    public static final int ATTRS_42_01010034_7F030595_01010095 = 1;
    /**
     * The value jumps from 1 to 3 because slot 2 is unnamed; from here on each value is one more
     * than this constant's rank among the names.
     */
    public static final int ATTRS_42_01010034_7F030595_010100AB = 3;
    public static final int ATTRS_42_01010034_7F030595_0101011F = 4;
    public static final int ATTRS_42_01010034_7F030595_0101014F = 5;
    public static final int ATTRS_42_01010034_7F030595_010101E5 = 6;
    public static final int ATTRS_42_01010034_7F030595_7F0300D8 = 7;
    public static final int ATTRS_42_01010034_7F030595_7F0300D9 = 8;
    public static final int ATTRS_42_01010034_7F030595_7F0300DD = 9;
    public static final int ATTRS_42_01010034_7F030595_7F0300DE = 10;
    public static final int ATTRS_42_01010034_7F030595_7F0300E1 = 11;
    public static final int ATTRS_42_01010034_7F030595_7F0300E2 = 12;
    public static final int ATTRS_42_01010034_7F030595_7F0300E3 = 13;
    public static final int ATTRS_42_01010034_7F030595_7F0300E5 = 14;
    public static final int ATTRS_42_01010034_7F030595_7F0300E6 = 15;
    public static final int ATTRS_42_01010034_7F030595_7F0300E7 = 16;
    public static final int ATTRS_42_01010034_7F030595_7F0300E8 = 17;
    public static final int ATTRS_42_01010034_7F030595_7F0300E9 = 18;
    public static final int ATTRS_42_01010034_7F030595_7F0300EA = 19;
    public static final int ATTRS_42_01010034_7F030595_7F0300EB = 20;
    public static final int ATTRS_42_01010034_7F030595_7F0300F0 = 21;
    public static final int ATTRS_42_01010034_7F030595_7F0300F1 = 22;
    public static final int ATTRS_42_01010034_7F030595_7F0300F2 = 23;
    public static final int ATTRS_42_01010034_7F030595_7F0300F4 = 24;
    public static final int ATTRS_42_01010034_7F030595_7F030104 = 25;
    public static final int ATTRS_42_01010034_7F030595_7F030105 = 26;
    public static final int ATTRS_42_01010034_7F030595_7F030106 = 27;
    public static final int ATTRS_42_01010034_7F030595_7F030107 = 28;
    public static final int ATTRS_42_01010034_7F030595_7F030108 = 29;
    public static final int ATTRS_42_01010034_7F030595_7F030109 = 30;
    public static final int ATTRS_42_01010034_7F030595_7F03010A = 31;
    public static final int ATTRS_42_01010034_7F030595_7F030207 = 32;
    public static final int ATTRS_42_01010034_7F030595_7F03029F = 33;
    public static final int ATTRS_42_01010034_7F030595_7F0302B1 = 34;
    public static final int ATTRS_42_01010034_7F030595_7F0302B7 = 35;
    public static final int ATTRS_42_01010034_7F030595_7F03047D = 36;
    public static final int ATTRS_42_01010034_7F030595_7F030498 = 37;
    /**
     * The value goes from 37 to 39 because slot 38 is unnamed. Slot 39 holds 2130904249, which is
     * 0x7F030000 plus 1209, or 0x4B9.
     */
    public static final int ATTRS_42_01010034_7F030595_7F0304B9 = 39;
    public static final int ATTRS_42_01010034_7F030595_7F030586 = 40;
    public static final int ATTRS_42_01010034_7F030595_7F030595 = 41;

    /**
     * Seven ids with no position constants, running from 0x7F0300D7 to 0x7F0304C8 (2130904264 is
     * 0x7F030000 plus 1224).
     */
    public static final int[] ATTRS_7_7F0300D7_7F0304C8 = {2130903255, 2130903276, 2130903277, 2130903278,
            2130904213, 2130904262, 2130904264};

    /**
     * Five ids that are not consecutive: 0x7F0302C5, 0x2C8, 0x2CA, 0x2CC and 0x2CD within
     * 0x7F030000. Every slot is still named, by position and not by distance between ids.
     */
    public static final int[] ATTRS_5_7F0302C5_7F0302CD = {2130903749, 2130903752, 2130903754, 2130903756,
            2130903757};
    public static final int ATTRS_5_7F0302C5_7F0302CD_7F0302C5 = 0;
    public static final int ATTRS_5_7F0302C5_7F0302CD_7F0302C8 = 1;
    public static final int ATTRS_5_7F0302C5_7F0302CD_7F0302CA = 2;
    public static final int ATTRS_5_7F0302C5_7F0302CD_7F0302CC = 3;
    public static final int ATTRS_5_7F0302C5_7F0302CD_7F0302CD = 4;

    /**
     * The two ids, 0x7F030100 and 0x7F030103, are three apart but sit at positions 0 and 1,
     * because a position counts slots and not the gap between ids.
     */
    public static final int[] ATTRS_2_7F030100_7F030103 = {2130903296, 2130903299};
    public static final int ATTRS_2_7F030100_7F030103_7F030100 = 0;
    public static final int ATTRS_2_7F030100_7F030103_7F030103 = 1;

    /**
     * The middle id, 0x7F03039E, is at position 1 here and is the only entry of ATTRS_1_7F03039E,
     * where it sits at 0.
     */
    public static final int[] ATTRS_3_7F030101_7F030496 = {2130903297, 2130903966, 2130904214};
    public static final int ATTRS_3_7F030101_7F030496_7F030101 = 0;
    public static final int ATTRS_3_7F030101_7F030496_7F03039E = 1;
    public static final int ATTRS_3_7F030101_7F030496_7F030496 = 2;

    /**
     * Thirty-three ids with no position constants. They run from 2130903312 (0x7F030110) to
     * 2130904521 (0x7F0305C9).
     */
    public static final int[] ATTRS_33_7F030110_7F0305C9 = {2130903312, 2130903313, 2130903314, 2130903315,
            2130903316, 2130903317, 2130903431, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591,
            2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903609, 2130903678,
            2130903997, 2130904197, 2130904199, 2130904314, 2130904337, 2130904339, 2130904504, 2130904506,
            2130904507, 2130904514, 2130904515, 2130904518, 2130904521};

    public static final int[] ATTRS_2_7F030313_7F030314 = {2130903827, 2130903828};

    /**
     * All three ids, 0x7F03005D, 0x7F030425 and 0x7F03042C, also appear in
     * ATTRS_25_0101011F_7F0304B0 at positions 3, 18 and 21. No position constant is given for this
     * shorter array.
     */
    public static final int[] ATTRS_3_7F03005D_7F03042C = {2130903133, 2130904101, 2130904108};

    public static final int[] ATTRS_7_7F03010F_7F0304BE = {2130903311, 2130903537, 2130903599, 2130903600,
            2130903711, 2130904249, 2130904254};

    /**
     * Two consecutive ids, both named. The first, 0x7F030075, is also the only entry of
     * ATTRS_1_7F030075.
     */
    public static final int[] ATTRS_2_7F030075_7F030076 = {2130903157, 2130903158};
    public static final int ATTRS_2_7F030075_7F030076_7F030075 = 0;
    public static final int ATTRS_2_7F030075_7F030076_7F030076 = 1;

    /**
     * Seventeen entries. Slots 13 and 14, which hold 2130904216 (0x7F030498) and 2130904227
     * (0x7F0304A3), have no constants; every other slot from 0 to 16 is named.
     */
    public static final int[] ATTRS_17_0101000E_7F030603 = {16842766, 2130903133, 2130903134, 2130903173,
            2130903537, 2130903559, 2130903617, 2130903618, 2130903711, 2130903727, 2130903996, 2130904162,
            2130904189, 2130904216, 2130904227, 2130904249, 2130904579};
    public static final int ATTRS_17_0101000E_7F030603_0101000E = 0;
    public static final int ATTRS_17_0101000E_7F030603_7F03005D = 1;
    public static final int ATTRS_17_0101000E_7F030603_7F03005E = 2;
    public static final int ATTRS_17_0101000E_7F030603_7F030085 = 3;
    public static final int ATTRS_17_0101000E_7F030603_7F0301F1 = 4;
    public static final int ATTRS_17_0101000E_7F030603_7F030207 = 5;
    public static final int ATTRS_17_0101000E_7F030603_7F030241 = 6;
    public static final int ATTRS_17_0101000E_7F030603_7F030242 = 7;
    public static final int ATTRS_17_0101000E_7F030603_7F03029F = 8;
    public static final int ATTRS_17_0101000E_7F030603_7F0302AF = 9;
    public static final int ATTRS_17_0101000E_7F030603_7F0303BC = 10;
    public static final int ATTRS_17_0101000E_7F030603_7F030462 = 11;
    public static final int ATTRS_17_0101000E_7F030603_7F03047D = 12;
    /**
     * The value goes from 12 to 15 because slots 13 and 14 are unnamed; 15 holds 2130904249, or
     * 0x7F0304B9.
     */
    public static final int ATTRS_17_0101000E_7F030603_7F0304B9 = 15;
    public static final int ATTRS_17_0101000E_7F030603_7F030603 = 16;

    /**
     * In a one-entry array the first and last ids coincide, so the name gives one id and 0 is the
     * only valid index.
     */
    public static final int[] ATTRS_1_7F030075 = {2130903157};
    public static final int ATTRS_1_7F030075_7F030075 = 0;

    public static final int[] ATTRS_5_7F03005D_7F030377 = {2130903133, 2130903923, 2130903925, 2130903926,
            2130903927};

    public static final int[] ATTRS_2_7F0302AA_7F03035A = {2130903722, 2130903898};

    /**
     * Three entries, all named. 16843017 is 0x01010109 and 16843264 is 0x01010200 (0x01010000 plus
     * 512).
     */
    public static final int[] ATTRS_3_01010109_7F030280 = {16843017, 16843264, 2130903680};
    public static final int ATTRS_3_01010109_7F030280_01010109 = 0;
    public static final int ATTRS_3_01010109_7F030280_01010200 = 1;
    public static final int ATTRS_3_01010109_7F030280_7F030280 = 2;

    /**
     * Nine ids with no position constants. The first, 2130903923, is 0x7F030000 plus 883, or
     * 0x373, which gives the name.
     */
    public static final int[] ATTRS_9_7F030373_7F03042C = {2130903923, 2130903925, 2130903926, 2130903927,
            2130904101, 2130904103, 2130904104, 2130904106, 2130904108};

    /**
     * Five ids, all named; the last three, 0x7F0305E7, 0x7F0305E9 and 0x7F0305EA, are close
     * together but not all consecutive.
     */
    public static final int[] ATTRS_5_7F0302C4_7F0305EA = {2130903748, 2130903755, 2130904551, 2130904553,
            2130904554};
    public static final int ATTRS_5_7F0302C4_7F0305EA_7F0302C4 = 0;
    public static final int ATTRS_5_7F0302C4_7F0305EA_7F0302CB = 1;
    public static final int ATTRS_5_7F0302C4_7F0305EA_7F0305E7 = 2;
    public static final int ATTRS_5_7F0302C4_7F0305EA_7F0305E9 = 3;
    public static final int ATTRS_5_7F0302C4_7F0305EA_7F0305EA = 4;

    public static final int[] ATTRS_5_7F030166_7F0302CD = {2130903398, 2130903399, 2130903414, 2130903753,
            2130903757};

    public static final int[] ATTRS_5_7F030056_7F03005D = {2130903126, 2130903127, 2130903128, 2130903129,
            2130903133};

    /**
     * Six consecutive ids, 2130903935 to 2130903940, or 0x7F03037F to 0x7F030384, with no position
     * constants.
     */
    public static final int[] ATTRS_6_7F03037F_7F030384 = {2130903935, 2130903936, 2130903937, 2130903938,
            2130903939, 2130903940};

    /**
     * Seven entries, all named, from 0x01010220 (0x01010000 plus 544) to 0x7F0304C4.
     */
    public static final int[] ATTRS_7_01010220_7F0304C4 = {16843296, 16843916, 2130903527, 2130904257, 2130904258,
            2130904259, 2130904260};
    public static final int ATTRS_7_01010220_7F0304C4_01010220 = 0;
    public static final int ATTRS_7_01010220_7F0304C4_0101048C = 1;
    public static final int ATTRS_7_01010220_7F0304C4_7F0301E7 = 2;
    public static final int ATTRS_7_01010220_7F0304C4_7F0304C1 = 3;
    public static final int ATTRS_7_01010220_7F0304C4_7F0304C2 = 4;
    public static final int ATTRS_7_01010220_7F0304C4_7F0304C3 = 5;
    public static final int ATTRS_7_01010220_7F0304C4_7F0304C4 = 6;

    /**
     * Twenty-four entries with every slot named except 20, which holds 2130904227 (0x7F0304A3).
     * Slots 2 to 5 hold the same four consecutive ids that open ATTRS_10_010101B7_7F0302F7.
     */
    public static final int[] ATTRS_24_010100D4_7F0305C8 = {16842964, 16843014, 16843191, 16843192, 16843193,
            16843194, 16843237, 2130903133, 2130903134, 2130903441, 2130903537, 2130903728, 2130903730, 2130903732,
            2130903733, 2130903736, 2130903737, 2130904095, 2130904189, 2130904216, 2130904227, 2130904328,
            2130904329, 2130904520};
    public static final int ATTRS_24_010100D4_7F0305C8_010100D4 = 0;
    public static final int ATTRS_24_010100D4_7F0305C8_01010106 = 1;
    public static final int ATTRS_24_010100D4_7F0305C8_010101B7 = 2;
    public static final int ATTRS_24_010100D4_7F0305C8_010101B8 = 3;
    public static final int ATTRS_24_010100D4_7F0305C8_010101B9 = 4;
    public static final int ATTRS_24_010100D4_7F0305C8_010101BA = 5;
    public static final int ATTRS_24_010100D4_7F0305C8_010101E5 = 6;
    public static final int ATTRS_24_010100D4_7F0305C8_7F03005D = 7;
    public static final int ATTRS_24_010100D4_7F0305C8_7F03005E = 8;
    public static final int ATTRS_24_010100D4_7F0305C8_7F030191 = 9;
    public static final int ATTRS_24_010100D4_7F0305C8_7F0301F1 = 10;
    public static final int ATTRS_24_010100D4_7F0305C8_7F0302B0 = 11;
    public static final int ATTRS_24_010100D4_7F0305C8_7F0302B2 = 12;
    public static final int ATTRS_24_010100D4_7F0305C8_7F0302B4 = 13;
    public static final int ATTRS_24_010100D4_7F0305C8_7F0302B5 = 14;
    public static final int ATTRS_24_010100D4_7F0305C8_7F0302B8 = 15;
    public static final int ATTRS_24_010100D4_7F0305C8_7F0302B9 = 16;
    public static final int ATTRS_24_010100D4_7F0305C8_7F03041F = 17;
    public static final int ATTRS_24_010100D4_7F0305C8_7F03047D = 18;
    public static final int ATTRS_24_010100D4_7F0305C8_7F030498 = 19;
    /**
     * The value goes from 19 to 21 because slot 20 is unnamed; 21 holds 2130904328, which is
     * 0x7F030000 plus 1288, or 0x508.
     */
    public static final int ATTRS_24_010100D4_7F0305C8_7F030508 = 21;
    public static final int ATTRS_24_010100D4_7F0305C8_7F030509 = 22;
    public static final int ATTRS_24_010100D4_7F0305C8_7F0305C8 = 23;

    /**
     * Six entries, all named. They share the first two ids, 16842766 and 16843027, with
     * ATTRS_8_0101000E_7F0304C8.
     */
    public static final int[] ATTRS_6_0101000E_7F0304A3 = {16842766, 16843027, 2130903206, 2130903761, 2130904216,
            2130904227};
    public static final int ATTRS_6_0101000E_7F0304A3_0101000E = 0;
    public static final int ATTRS_6_0101000E_7F0304A3_01010113 = 1;
    public static final int ATTRS_6_0101000E_7F0304A3_7F0300A6 = 2;
    public static final int ATTRS_6_0101000E_7F0304A3_7F0302D1 = 3;
    public static final int ATTRS_6_0101000E_7F0304A3_7F030498 = 4;
    public static final int ATTRS_6_0101000E_7F0304A3_7F0304A3 = 5;

    /**
     * Only positions 0, 2, 4 and 7 are named. Slots 1, 3, 5 and 6 hold 16843027, 2130903761,
     * 2130904216 and 2130904227 and have no constant here, though 16843027 is named at position 1
     * of ATTRS_6_0101000E_7F0304A3.
     */
    public static final int[] ATTRS_8_0101000E_7F0304C8 = {16842766, 16843027, 2130903254, 2130903761, 2130904213,
            2130904216, 2130904227, 2130904264};
    public static final int ATTRS_8_0101000E_7F0304C8_0101000E = 0;
    public static final int ATTRS_8_0101000E_7F0304C8_7F0300D6 = 2;
    public static final int ATTRS_8_0101000E_7F0304C8_7F030495 = 4;
    public static final int ATTRS_8_0101000E_7F0304C8_7F0304C8 = 7;

    /**
     * Slot 0 (16843277, which is 0x0101020D) and slot 6 (2130904083, which is 0x7F030413) are
     * unnamed; positions 1 to 5 and 7 to 10 are named.
     */
    public static final int[] ATTRS_11_0101020D_7F03062D = {16843277, 2130903133, 2130903474, 2130903475,
            2130903476, 2130903477, 2130904083, 2130904173, 2130904619, 2130904620, 2130904621};
    public static final int ATTRS_11_0101020D_7F03062D_7F03005D = 1;
    public static final int ATTRS_11_0101020D_7F03062D_7F0301B2 = 2;
    public static final int ATTRS_11_0101020D_7F03062D_7F0301B3 = 3;
    public static final int ATTRS_11_0101020D_7F03062D_7F0301B4 = 4;
    public static final int ATTRS_11_0101020D_7F03062D_7F0301B5 = 5;
    public static final int ATTRS_11_0101020D_7F03062D_7F03046D = 7;
    public static final int ATTRS_11_0101020D_7F03062D_7F03062B = 8;
    public static final int ATTRS_11_0101020D_7F03062D_7F03062C = 9;
    public static final int ATTRS_11_0101020D_7F03062D_7F03062D = 10;

    /**
     * Ten entries, all named. The first four, 0x010101B7 to 0x010101BA, also sit at positions 2 to
     * 5 of ATTRS_24_010100D4_7F0305C8.
     */
    public static final int[] ATTRS_10_010101B7_7F0302F7 = {16843191, 16843192, 16843193, 16843194, 2130903771,
            2130903785, 2130903786, 2130903793, 2130903794, 2130903799};
    public static final int ATTRS_10_010101B7_7F0302F7_010101B7 = 0;
    public static final int ATTRS_10_010101B7_7F0302F7_010101B8 = 1;
    public static final int ATTRS_10_010101B7_7F0302F7_010101B9 = 2;
    public static final int ATTRS_10_010101B7_7F0302F7_010101BA = 3;
    public static final int ATTRS_10_010101B7_7F0302F7_7F0302DB = 4;
    public static final int ATTRS_10_010101B7_7F0302F7_7F0302E9 = 5;
    public static final int ATTRS_10_010101B7_7F0302F7_7F0302EA = 6;
    public static final int ATTRS_10_010101B7_7F0302F7_7F0302F1 = 7;
    public static final int ATTRS_10_010101B7_7F0302F7_7F0302F2 = 8;
    public static final int ATTRS_10_010101B7_7F0302F7_7F0302F7 = 9;

    /**
     * Thirteen entries. Slots 8 to 10, which hold 2130904216, 2130904227 and 2130904306, are
     * unnamed; the others are named.
     */
    public static final int[] ATTRS_13_010101E5_7F030509 = {16843237, 2130903226, 2130903256, 2130903258,
            2130903259, 2130903260, 2130903261, 2130904189, 2130904216, 2130904227, 2130904306, 2130904328,
            2130904329};
    public static final int ATTRS_13_010101E5_7F030509_010101E5 = 0;
    public static final int ATTRS_13_010101E5_7F030509_7F0300BA = 1;
    public static final int ATTRS_13_010101E5_7F030509_7F0300D8 = 2;
    public static final int ATTRS_13_010101E5_7F030509_7F0300DA = 3;
    public static final int ATTRS_13_010101E5_7F030509_7F0300DB = 4;
    public static final int ATTRS_13_010101E5_7F030509_7F0300DC = 5;
    public static final int ATTRS_13_010101E5_7F030509_7F0300DD = 6;
    public static final int ATTRS_13_010101E5_7F030509_7F03047D = 7;
    /**
     * The value goes from 7 to 11 because slots 8, 9 and 10 are unnamed.
     */
    public static final int ATTRS_13_010101E5_7F030509_7F030508 = 11;
    public static final int ATTRS_13_010101E5_7F030509_7F030509 = 12;

    /**
     * Slot 5, which holds 2130903210 (0x7F0300AA), is unnamed here, though
     * ATTRS_2_7F0300AA_7F030605 names the same id at position 0.
     */
    public static final int[] ATTRS_11_01010107_7F030605 = {16843015, 2130903198, 2130903200, 2130903202,
            2130903203, 2130903210, 2130903246, 2130903263, 2130903564, 2130903571, 2130904581};
    public static final int ATTRS_11_01010107_7F030605_01010107 = 0;
    public static final int ATTRS_11_01010107_7F030605_7F03009E = 1;
    public static final int ATTRS_11_01010107_7F030605_7F0300A0 = 2;
    public static final int ATTRS_11_01010107_7F030605_7F0300A2 = 3;
    public static final int ATTRS_11_01010107_7F030605_7F0300A3 = 4;
    public static final int ATTRS_11_01010107_7F030605_7F0300CE = 6;
    public static final int ATTRS_11_01010107_7F030605_7F0300DF = 7;
    public static final int ATTRS_11_01010107_7F030605_7F03020C = 8;
    public static final int ATTRS_11_01010107_7F030605_7F030213 = 9;
    public static final int ATTRS_11_01010107_7F030605_7F030605 = 10;

    public static final int[] ATTRS_2_7F0304F3_7F0304F4 = {2130904307, 2130904308};

    /**
     * Only positions 0 to 3 are named; the last slot, 4, holds 2130903814 (0x7F030306) with no
     * constant, so the array length is not the highest named position plus one.
     */
    public static final int[] ATTRS_5_7F0301CC_7F030306 = {2130903500, 2130903502, 2130903503, 2130903505,
            2130903814};
    public static final int ATTRS_5_7F0301CC_7F030306_7F0301CC = 0;
    public static final int ATTRS_5_7F0301CC_7F030306_7F0301CE = 1;
    public static final int ATTRS_5_7F0301CC_7F030306_7F0301CF = 2;
    public static final int ATTRS_5_7F0301CC_7F030306_7F0301D1 = 3;

    public static final int[] ATTRS_2_7F0300AA_7F030605 = {2130903210, 2130904581};
    public static final int ATTRS_2_7F0300AA_7F030605_7F0300AA = 0;
    public static final int ATTRS_2_7F0300AA_7F030605_7F030605 = 1;

    /**
     * Two ids, 0x7F030498 and 0x7F0304A3, both named; these two ids also sit next to each other in
     * many larger arrays here.
     */
    public static final int[] ATTRS_2_7F030498_7F0304A3 = {2130904216, 2130904227};
    public static final int ATTRS_2_7F030498_7F0304A3_7F030498 = 0;
    public static final int ATTRS_2_7F030498_7F0304A3_7F0304A3 = 1;

    public static final int[] ATTRS_2_7F0301AF_7F0304FC = {2130903471, 2130904316};
    public static final int ATTRS_2_7F0301AF_7F0304FC_7F0301AF = 0;
    public static final int ATTRS_2_7F0301AF_7F0304FC_7F0304FC = 1;

    /**
     * Seven ids with no constants: four consecutive ids from 0x7F03059F, then three consecutive
     * ids from 0x7F0305DC.
     */
    public static final int[] ATTRS_7_7F03059F_7F0305DE = {2130904479, 2130904480, 2130904481, 2130904482,
            2130904540, 2130904541, 2130904542};

    /**
     * Five entries, all named. The id 0x0101057F at position 2 is also at position 1 of
     * ATTRS_3_01010034_7F030359, which shares its last id too.
     */
    public static final int[] ATTRS_5_010104B6_7F030359 = {16843958, 16844144, 16844159, 2130903676, 2130903897};
    public static final int ATTRS_5_010104B6_7F030359_010104B6 = 0;
    public static final int ATTRS_5_010104B6_7F030359_01010570 = 1;
    public static final int ATTRS_5_010104B6_7F030359_0101057F = 2;
    public static final int ATTRS_5_010104B6_7F030359_7F03027C = 3;
    public static final int ATTRS_5_010104B6_7F030359_7F030359 = 4;

    public static final int[] ATTRS_3_01010034_7F030359 = {16842804, 16844159, 2130903897};
    public static final int ATTRS_3_01010034_7F030359_01010034 = 0;
    public static final int ATTRS_3_01010034_7F030359_0101057F = 1;
    public static final int ATTRS_3_01010034_7F030359_7F030359 = 2;

    public static final int[] ATTRS_3_7F03005D_7F0302FB = {2130903133, 2130903298, 2130903803};

    /**
     * Five ids, all named, running from 0x7F03036E to 0x7F0305B9 (2130904505 is 0x7F030000 plus
     * 1465).
     */
    public static final int[] ATTRS_5_7F03036E_7F0305B9 = {2130903918, 2130903920, 2130904076, 2130904338,
            2130904505};
    public static final int ATTRS_5_7F03036E_7F0305B9_7F03036E = 0;
    public static final int ATTRS_5_7F03036E_7F0305B9_7F030370 = 1;
    public static final int ATTRS_5_7F03036E_7F0305B9_7F03040C = 2;
    public static final int ATTRS_5_7F03036E_7F0305B9_7F030512 = 3;
    public static final int ATTRS_5_7F03036E_7F0305B9_7F0305B9 = 4;

    /**
     * Twelve ids with no constants. The last, 2130904216, is 0x7F030498, which is what the name
     * gives as its final id.
     */
    public static final int[] ATTRS_12_01010155_7F030498 = {16843093, 16843097, 16843173, 2130903577, 2130903578,
            2130903579, 2130903580, 2130903581, 2130903584, 2130903598, 2130903924, 2130904216};

    public static final int[] ATTRS_24_7F030027_7F0303C3 = {2130903079, 2130903133, 2130903537, 2130903723,
            2130903724, 2130903731, 2130903769, 2130903770, 2130903772, 2130903775, 2130903777, 2130903778,
            2130903782, 2130903783, 2130903784, 2130903796, 2130903797, 2130903798, 2130903799, 2130903807,
            2130903808, 2130903811, 2130904001, 2130904003};

    public static final int[] ATTRS_18_7F03010E_7F03050F = {2130903310, 2130903423, 2130903576, 2130903583,
            2130903585, 2130903586, 2130903703, 2130903704, 2130903780, 2130903792, 2130904005, 2130904101,
            2130904106, 2130904108, 2130904200, 2130904216, 2130904227, 2130904335};

    /**
     * Thirty-eight ids with no position constants. The first four are the smaller ids, from
     * 0x010100B3, and the rest run from 0x7F030088 upward.
     */
    public static final int[] ATTRS_38_010100B3_7F0305D2 = {16842931, 16842964, 16842973, 16843039, 2130903176,
            2130903502, 2130903503, 2130903525, 2130903537, 2130903556, 2130903703, 2130903770, 2130903773,
            2130903776, 2130903777, 2130903778, 2130903779, 2130903784, 2130903785, 2130903786, 2130903787,
            2130903788, 2130903789, 2130903790, 2130903791, 2130903795, 2130903797, 2130903799, 2130903800,
            2130904003, 2130904216, 2130904227, 2130904301, 2130904331, 2130904332, 2130904333, 2130904334,
            2130904530};

    public static final int[] ATTRS_1_7F03039E = {2130903966};
    public static final int ATTRS_1_7F03039E_7F03039E = 0;

    public static final int[] ATTRS_2_7F0303CB_7F030608 = {2130904011, 2130904584};

    /**
     * A one-entry array with no position constant; its only valid index is 0.
     */
    public static final int[] ATTRS_1_7F0302D2 = {2130903762};

    public static final int[] ATTRS_1_7F03007D = {2130903165};
    public static final int ATTRS_1_7F03007D_7F03007D = 0;

    public static final int[] ATTRS_17_01010034_7F0305B7 = {16842804, 16843039, 16843087, 16843088, 2130903133,
            2130903479, 2130903481, 2130903537, 2130903679, 2130903712, 2130903893, 2130903894, 2130904076,
            2130904328, 2130904329, 2130904451, 2130904503};

    public static final int[] ATTRS_29_01010034_7F030611 = {16842804, 16842970, 16843039, 16843087, 16843088,
            16843296, 16843364, 2130903099, 2130903100, 2130903115, 2130903122, 2130903133, 2130903300, 2130903388,
            2130903480, 2130903687, 2130903703, 2130903712, 2130903738, 2130903820, 2130904169, 2130904170,
            2130904201, 2130904202, 2130904203, 2130904336, 2130904346, 2130904580, 2130904593};

    /**
     * Ten ids, all named. The id 0x7F030191 is skipped between 0x7F030190 and 0x7F030192; it sits
     * instead at position 9 of ATTRS_24_010100D4_7F0305C8.
     */
    public static final int[] ATTRS_10_7F03018C_7F030196 = {2130903436, 2130903437, 2130903438, 2130903439,
            2130903440, 2130903442, 2130903443, 2130903444, 2130903445, 2130903446};
    public static final int ATTRS_10_7F03018C_7F030196_7F03018C = 0;
    public static final int ATTRS_10_7F03018C_7F030196_7F03018D = 1;
    public static final int ATTRS_10_7F03018C_7F030196_7F03018E = 2;
    public static final int ATTRS_10_7F03018C_7F030196_7F03018F = 3;
    public static final int ATTRS_10_7F03018C_7F030196_7F030190 = 4;
    public static final int ATTRS_10_7F03018C_7F030196_7F030192 = 5;
    public static final int ATTRS_10_7F03018C_7F030196_7F030193 = 6;
    public static final int ATTRS_10_7F03018C_7F030196_7F030194 = 7;
    public static final int ATTRS_10_7F03018C_7F030196_7F030195 = 8;
    public static final int ATTRS_10_7F03018C_7F030196_7F030196 = 9;

    public static final int[] ATTRS_11_7F030180_7F030509 = {2130903424, 2130903425, 2130903426, 2130903427,
            2130903428, 2130903429, 2130903430, 2130904216, 2130904227, 2130904328, 2130904329};

    /**
     * Only positions 2 to 6 are named; slots 0, 1 and 7 hold 16843039, 16843040 and 2130904227
     * with no constant.
     */
    public static final int[] ATTRS_8_0101011F_7F0304A3 = {16843039, 16843040, 16843840, 2130903133, 2130903159,
            2130903435, 2130904216, 2130904227};
    public static final int ATTRS_8_0101011F_7F0304A3_01010440 = 2;
    public static final int ATTRS_8_0101011F_7F0304A3_7F03005D = 3;
    public static final int ATTRS_8_0101011F_7F0304A3_7F030077 = 4;
    public static final int ATTRS_8_0101011F_7F0304A3_7F03018B = 5;
    public static final int ATTRS_8_0101011F_7F0304A3_7F030498 = 6;

    /**
     * Forty-one ids with no constants. The last two are 0x7F0305E8 and 0x7F0305EA; the first is
     * 0x0101000E.
     */
    public static final int[] ATTRS_41_0101000E_7F0305EA = {16842766, 16842788, 16842948, 16843078, 16843486,
            16843487, 2130903247, 2130903701, 2130903702, 2130903806, 2130903809, 2130904012, 2130904476,
            2130904477, 2130904478, 2130904483, 2130904484, 2130904485, 2130904489, 2130904490, 2130904491,
            2130904492, 2130904493, 2130904497, 2130904498, 2130904499, 2130904500, 2130904535, 2130904536,
            2130904537, 2130904539, 2130904543, 2130904544, 2130904545, 2130904546, 2130904547, 2130904548,
            2130904549, 2130904550, 2130904552, 2130904554};

    public static final int[] ATTRS_3_7F0304CB_7F0304CD = {2130904267, 2130904268, 2130904269};

    /**
     * Ten entries, all named, from 0x0101011F to 0x7F0304A3.
     */
    public static final int[] ATTRS_10_0101011F_7F0304A3 = {16843039, 2130903077, 2130903103, 2130903130,
            2130903133, 2130903134, 2130903537, 2130903992, 2130904216, 2130904227};
    public static final int ATTRS_10_0101011F_7F0304A3_0101011F = 0;
    public static final int ATTRS_10_0101011F_7F0304A3_7F030025 = 1;
    public static final int ATTRS_10_0101011F_7F0304A3_7F03003F = 2;
    public static final int ATTRS_10_0101011F_7F0304A3_7F03005A = 3;
    public static final int ATTRS_10_0101011F_7F0304A3_7F03005D = 4;
    public static final int ATTRS_10_0101011F_7F0304A3_7F03005E = 5;
    public static final int ATTRS_10_0101011F_7F0304A3_7F0301F1 = 6;
    public static final int ATTRS_10_0101011F_7F0304A3_7F0303B8 = 7;
    public static final int ATTRS_10_0101011F_7F0304A3_7F030498 = 8;
    public static final int ATTRS_10_0101011F_7F0304A3_7F0304A3 = 9;

    public static final int[] ATTRS_1_7F03061F = {2130904607};
    public static final int ATTRS_1_7F03061F_7F03061F = 0;

    public static final int[] ATTRS_1_7F030605 = {2130904581};

    /**
     * Three ids, all below 0x7F000000: 16842754 is 0x01010002 and 16843087 is 0x0101014F.
     */
    public static final int[] ATTRS_3_01010002_0101014F = {16842754, 16842994, 16843087};

    /**
     * Twenty-seven ids with no constants: twenty-two consecutive ids from 0x7F030526, then
     * 0x7F03053D, 0x7F03053E, 0x7F030540, 0x7F030541 and 0x7F030542.
     */
    public static final int[] ATTRS_27_7F030526_7F030542 = {2130904358, 2130904359, 2130904360, 2130904361,
            2130904362, 2130904363, 2130904364, 2130904365, 2130904366, 2130904367, 2130904368, 2130904369,
            2130904370, 2130904371, 2130904372, 2130904373, 2130904374, 2130904375, 2130904376, 2130904377,
            2130904378, 2130904379, 2130904381, 2130904382, 2130904384, 2130904385, 2130904386};

    public static final int[] ATTRS_1_7F03058B = {2130904459};
    public static final int ATTRS_1_7F03058B_7F03058B = 0;

    /**
     * The largest array, with seventy-five entries. Every slot is named except 63 and 64, which
     * hold 2130904216 (0x7F030498) and 2130904227 (0x7F0304A3).
     */
    public static final int[] ATTRS_75_0101000E_7F030519 = {16842766, 16842906, 16843039, 16843071, 16843088,
            16843095, 16843098, 2130903181, 2130903182, 2130903183, 2130903184, 2130903185, 2130903186, 2130903187,
            2130903188, 2130903189, 2130903190, 2130903191, 2130903447, 2130903448, 2130903449, 2130903450,
            2130903451, 2130903452, 2130903457, 2130903458, 2130903548, 2130903549, 2130903550, 2130903551,
            2130903552, 2130903553, 2130903554, 2130903555, 2130903565, 2130903566, 2130903567, 2130903568,
            2130903569, 2130903570, 2130903572, 2130903573, 2130903582, 2130903706, 2130903707, 2130903708,
            2130903709, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130904112, 2130904113,
            2130904114, 2130904115, 2130904116, 2130904133, 2130904134, 2130904135, 2130904158, 2130904159,
            2130904160, 2130904216, 2130904227, 2130904294, 2130904295, 2130904296, 2130904297, 2130904298,
            2130904299, 2130904300, 2130904343, 2130904344, 2130904345};
    public static final int ATTRS_75_0101000E_7F030519_0101000E = 0;
    public static final int ATTRS_75_0101000E_7F030519_0101009A = 1;
    public static final int ATTRS_75_0101000E_7F030519_0101011F = 2;
    public static final int ATTRS_75_0101000E_7F030519_0101013F = 3;
    public static final int ATTRS_75_0101000E_7F030519_01010150 = 4;
    public static final int ATTRS_75_0101000E_7F030519_01010157 = 5;
    public static final int ATTRS_75_0101000E_7F030519_0101015A = 6;
    public static final int ATTRS_75_0101000E_7F030519_7F03008D = 7;
    public static final int ATTRS_75_0101000E_7F030519_7F03008E = 8;
    public static final int ATTRS_75_0101000E_7F030519_7F03008F = 9;
    public static final int ATTRS_75_0101000E_7F030519_7F030090 = 10;
    public static final int ATTRS_75_0101000E_7F030519_7F030091 = 11;
    public static final int ATTRS_75_0101000E_7F030519_7F030092 = 12;
    public static final int ATTRS_75_0101000E_7F030519_7F030093 = 13;
    public static final int ATTRS_75_0101000E_7F030519_7F030094 = 14;
    public static final int ATTRS_75_0101000E_7F030519_7F030095 = 15;
    public static final int ATTRS_75_0101000E_7F030519_7F030096 = 16;
    public static final int ATTRS_75_0101000E_7F030519_7F030097 = 17;
    public static final int ATTRS_75_0101000E_7F030519_7F030197 = 18;
    public static final int ATTRS_75_0101000E_7F030519_7F030198 = 19;
    public static final int ATTRS_75_0101000E_7F030519_7F030199 = 20;
    public static final int ATTRS_75_0101000E_7F030519_7F03019A = 21;
    public static final int ATTRS_75_0101000E_7F030519_7F03019B = 22;
    public static final int ATTRS_75_0101000E_7F030519_7F03019C = 23;
    public static final int ATTRS_75_0101000E_7F030519_7F0301A1 = 24;
    public static final int ATTRS_75_0101000E_7F030519_7F0301A2 = 25;
    public static final int ATTRS_75_0101000E_7F030519_7F0301FC = 26;
    public static final int ATTRS_75_0101000E_7F030519_7F0301FD = 27;
    public static final int ATTRS_75_0101000E_7F030519_7F0301FE = 28;
    public static final int ATTRS_75_0101000E_7F030519_7F0301FF = 29;
    public static final int ATTRS_75_0101000E_7F030519_7F030200 = 30;
    public static final int ATTRS_75_0101000E_7F030519_7F030201 = 31;
    public static final int ATTRS_75_0101000E_7F030519_7F030202 = 32;
    public static final int ATTRS_75_0101000E_7F030519_7F030203 = 33;
    public static final int ATTRS_75_0101000E_7F030519_7F03020D = 34;
    public static final int ATTRS_75_0101000E_7F030519_7F03020E = 35;
    public static final int ATTRS_75_0101000E_7F030519_7F03020F = 36;
    public static final int ATTRS_75_0101000E_7F030519_7F030210 = 37;
    public static final int ATTRS_75_0101000E_7F030519_7F030211 = 38;
    public static final int ATTRS_75_0101000E_7F030519_7F030212 = 39;
    public static final int ATTRS_75_0101000E_7F030519_7F030214 = 40;
    public static final int ATTRS_75_0101000E_7F030519_7F030215 = 41;
    public static final int ATTRS_75_0101000E_7F030519_7F03021E = 42;
    public static final int ATTRS_75_0101000E_7F030519_7F03029A = 43;
    public static final int ATTRS_75_0101000E_7F030519_7F03029B = 44;
    public static final int ATTRS_75_0101000E_7F030519_7F03029C = 45;
    public static final int ATTRS_75_0101000E_7F030519_7F03029D = 46;
    public static final int ATTRS_75_0101000E_7F030519_7F0302A3 = 47;
    public static final int ATTRS_75_0101000E_7F030519_7F0302A4 = 48;
    public static final int ATTRS_75_0101000E_7F030519_7F0302A5 = 49;
    public static final int ATTRS_75_0101000E_7F030519_7F0302A6 = 50;
    public static final int ATTRS_75_0101000E_7F030519_7F0302A7 = 51;
    public static final int ATTRS_75_0101000E_7F030519_7F030430 = 52;
    public static final int ATTRS_75_0101000E_7F030519_7F030431 = 53;
    public static final int ATTRS_75_0101000E_7F030519_7F030432 = 54;
    public static final int ATTRS_75_0101000E_7F030519_7F030433 = 55;
    public static final int ATTRS_75_0101000E_7F030519_7F030434 = 56;
    public static final int ATTRS_75_0101000E_7F030519_7F030445 = 57;
    public static final int ATTRS_75_0101000E_7F030519_7F030446 = 58;
    public static final int ATTRS_75_0101000E_7F030519_7F030447 = 59;
    public static final int ATTRS_75_0101000E_7F030519_7F03045E = 60;
    public static final int ATTRS_75_0101000E_7F030519_7F03045F = 61;
    public static final int ATTRS_75_0101000E_7F030519_7F030460 = 62;
    /**
     * The value goes from 62 to 65 because slots 63 and 64 are unnamed; 65 holds 2130904294, which
     * is 0x7F030000 plus 1254, or 0x4E6.
     */
    public static final int ATTRS_75_0101000E_7F030519_7F0304E6 = 65;
    public static final int ATTRS_75_0101000E_7F030519_7F0304E7 = 66;
    public static final int ATTRS_75_0101000E_7F030519_7F0304E8 = 67;
    public static final int ATTRS_75_0101000E_7F030519_7F0304E9 = 68;
    public static final int ATTRS_75_0101000E_7F030519_7F0304EA = 69;
    public static final int ATTRS_75_0101000E_7F030519_7F0304EB = 70;
    public static final int ATTRS_75_0101000E_7F030519_7F0304EC = 71;
    public static final int ATTRS_75_0101000E_7F030519_7F030517 = 72;
    public static final int ATTRS_75_0101000E_7F030519_7F030518 = 73;
    /**
     * The last slot is 75 minus one, or 74, and it holds 2130904345, which is 0x7F030519, the
     * name's last id.
     */
    public static final int ATTRS_75_0101000E_7F030519_7F030519 = 74;

    public static final int[] ATTRS_3_01010034_7F030206 = {16842804, 2130903557, 2130903558};
    public static final int ATTRS_3_01010034_7F030206_01010034 = 0;
    public static final int ATTRS_3_01010034_7F030206_7F030205 = 1;
    public static final int ATTRS_3_01010034_7F030206_7F030206 = 2;

    /**
     * Nine ids with no position constants. The first, 16842804, is 0x01010034 (0x01010000 plus
     * 52), and the last, 2130904248, is 0x7F0304B8 (0x7F030000 plus 1208).
     */
    public static final int[] ATTRS_9_01010034_7F0304B8 = {16842804, 16842904, 16842965, 16842998, 16843071,
            16843072, 16843087, 2130903133, 2130904248};
}
