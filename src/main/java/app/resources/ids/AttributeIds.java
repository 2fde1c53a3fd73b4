/*
 * Supplies fixed int values and int arrays under public names, with no logic and no state that
 * changes at run time. Each plain int field is a compile-time constant, so a class that reads one
 * gets the value copied into its own compiled code and sees a changed value only after it is
 * recompiled. Values repeat across fields, both in the hex-written series and in the
 * digit-suffixed ones, so a number alone cannot be traced back to one name. Every int array holds
 * distinct values in strictly ascending order, which lets Arrays.binarySearch find an element in
 * any of them.
 */
package app.resources.ids;

/**
 * Only static members are declared, so callers reach every field through the class name, and final
 * stops subclassing.
 */
public final class AttributeIds {
    public static final int attrA0 = 32;
    public static final int attrA3 = 8;
    public static final int attrA4 = 17;
    /**
     * The hex-written fields from attrB to attrS take 0 to 0x11 (17) in alphabetical order, and
     * later series restart at zero, so attrB, attrU, attrLowb, attrLowk and attrLowo are all 0 and
     * cannot be told apart by value.
     */
    public static final int attrB = 0x00000000;
    public static final int attrB0 = 33;
    /**
     * attrB1 and attrB2 both equal attrB, 0; the suffix-1 and suffix-2 series start at zero here
     * and fall back to zero several more times further down.
     */
    public static final int attrB1 = 0;
    public static final int attrB2 = 0;
    public static final int attrB3 = 9;
    public static final int attrB4 = 18;
    public static final int attrC = 0x00000001;
    public static final int attrC0 = 34;
    public static final int attrC2 = 1;
    public static final int attrC3 = 10;
    public static final int attrC4 = 19;
    public static final int attrD = 0x00000002;
    public static final int attrD0 = 35;
    public static final int attrD1 = 0;
    public static final int attrD3 = 11;
    public static final int attrD4 = 20;
    public static final int attrE = 0x00000003;
    public static final int attrE0 = 36;
    public static final int attrE1 = 1;
    public static final int attrE2 = 0;
    public static final int attrE3 = 12;
    public static final int attrE4 = 21;
    public static final int attrF = 0x00000004;
    public static final int attrF0 = 37;
    public static final int attrF1 = 2;
    public static final int attrF2 = 1;
    public static final int attrF3 = 13;
    public static final int attrF4 = 22;
    public static final int attrG = 0x00000005;
    /**
     * attrG0 is 39, not 38, because the suffix-0 series skips a value here, so one of these fields
     * cannot be computed from another by its letter offset.
     */
    public static final int attrG0 = 39;
    public static final int attrG1 = 3;
    public static final int attrG2 = 2;
    public static final int attrG3 = 14;
    public static final int attrG4 = 23;
    public static final int attrH = 0x00000006;
    public static final int attrH0 = 40;
    public static final int attrH1 = 4;
    public static final int attrH3 = 15;
    public static final int attrH4 = 24;
    public static final int attrI = 0x00000007;
    public static final int attrI0 = 41;
    public static final int attrI1 = 5;
    public static final int attrI2 = 0;
    public static final int attrI3 = 16;
    public static final int attrI4 = 25;
    public static final int attrJ = 0x00000008;
    public static final int attrJ1 = 6;
    public static final int attrJ2 = 1;
    public static final int attrJ3 = 17;
    public static final int attrJ4 = 26;
    public static final int attrK = 0x00000009;
    /**
     * A second suffix-0 series starts at 0 here and climbs by one through attrQ0 = 6, well below
     * the 32 to 41 range of attrA0 to attrI0.
     */
    public static final int attrK0 = 0;
    public static final int attrK1 = 7;
    public static final int attrK2 = 2;
    public static final int attrK3 = 18;
    public static final int attrK4 = 27;
    public static final int attrL = 0x0000000a;
    public static final int attrL0 = 1;
    public static final int attrL1 = 8;
    public static final int attrL3 = 19;
    public static final int attrL4 = 28;
    public static final int attrM = 0x0000000b;
    public static final int attrM0 = 2;
    public static final int attrM1 = 9;
    public static final int attrM2 = 0;
    public static final int attrM3 = 20;
    public static final int attrM4 = 29;
    public static final int attrN = 0x0000000c;
    public static final int attrN0 = 3;
    public static final int attrN1 = 10;
    public static final int attrN2 = 1;
    public static final int attrN3 = 21;
    public static final int attrN4 = 30;
    public static final int attrO = 0x0000000d;
    public static final int attrO0 = 4;
    public static final int attrO1 = 11;
    public static final int attrO2 = 2;
    public static final int attrO3 = 22;
    public static final int attrO4 = 31;
    public static final int attrP = 0x0000000e;
    public static final int attrP0 = 5;
    public static final int attrP1 = 12;
    public static final int attrP3 = 23;
    public static final int attrP4 = 32;
    public static final int attrQ = 0x0000000f;
    public static final int attrQ0 = 6;
    public static final int attrQ1 = 13;
    public static final int attrQ2 = 0;
    public static final int attrQ3 = 24;
    public static final int attrQ4 = 33;
    public static final int attrR = 0x00000010;
    public static final int attrR1 = 14;
    public static final int attrR3 = 25;
    public static final int attrR4 = 34;
    public static final int attrS = 0x00000011;
    /**
     * attrS0 and attrS2 are both 0 and attrT0 is 1, so the suffix-0 series restarts again here and
     * once more at attrV0, and the same number recurs within this one suffix.
     */
    public static final int attrS0 = 0;
    public static final int attrS1 = 15;
    public static final int attrS2 = 0;
    public static final int attrS4 = 35;
    public static final int attrT0 = 1;
    public static final int attrT1 = 16;
    public static final int attrT3 = 0;
    public static final int attrT4 = 36;
    /**
     * attrU restarts the hex-written values at 0, and they climb by one through attrZ = 5, so
     * attrU == attrB is true even though the two belong to different series.
     */
    public static final int attrU = 0x00000000;
    /**
     * attrU1 is 19 right after attrT1 = 16, so the suffix-1 series skips 17 and 18 before going on
     * to attrV1 = 20.
     */
    public static final int attrU1 = 19;
    public static final int attrU2 = 0;
    public static final int attrU3 = 1;
    public static final int attrU4 = 37;
    public static final int attrV = 0x00000001;
    public static final int attrV0 = 0;
    public static final int attrV1 = 20;
    public static final int attrV2 = 1;
    public static final int attrV3 = 2;
    public static final int attrV4 = 38;
    public static final int attrW = 0x00000002;
    public static final int attrW0 = 1;
    public static final int attrW2 = 2;
    public static final int attrW3 = 3;
    public static final int attrW4 = 39;
    public static final int attrX = 0x00000003;
    public static final int attrX0 = 2;
    /**
     * attrX1 restarts the suffix-1 series at 0, and it falls back to 0 again at attrLowc1,
     * attrLows1, attrLowu1 and attrLowx1.
     */
    public static final int attrX1 = 0;
    public static final int attrX2 = 3;
    public static final int attrX3 = 4;
    public static final int attrX4 = 40;
    public static final int attrY = 0x00000004;
    public static final int attrY1 = 1;
    public static final int attrY2 = 4;
    public static final int attrY3 = 5;
    public static final int attrY4 = 41;
    public static final int attrZ = 0x00000005;
    public static final int attrZ0 = 0;
    public static final int attrZ1 = 2;
    public static final int attrZ2 = 5;
    public static final int attrZ3 = 6;
    public static final int attrZ4 = 42;
    /**
     * The lowercase group uses suffixes 0 to 5; its suffix-0 series runs without gaps from 6 here
     * to 31 at attrLowz0, and its first value 6 equals attrQ0.
     */
    public static final int attrLowa0 = 6;
    public static final int attrLowa1 = 1;
    public static final int attrLowa3 = 6;
    public static final int attrLowa4 = 7;
    /**
     * The suffix-5 series takes over after attrZ4 = 42 and runs from 43 to 64 at attrLowt5, but it
     * skips 55 and 56 (attrLowl5 is 54, attrLowm5 is 57) and later restarts at 0 with attrLowv5.
     */
    public static final int attrLowa5 = 43;
    /**
     * A third hex series starts at 0 and climbs through attrLowi = 7; attrLowj has no plain field,
     * and attrLowk starts the next series at 0.
     */
    public static final int attrLowb = 0x00000000;
    public static final int attrLowb0 = 7;
    public static final int attrLowb2 = 1;
    public static final int attrLowb3 = 7;
    public static final int attrLowb4 = 8;
    public static final int attrLowb5 = 44;
    public static final int attrLowc = 0x00000001;
    public static final int attrLowc0 = 8;
    public static final int attrLowc1 = 0;
    public static final int attrLowc2 = 2;
    public static final int attrLowc3 = 8;
    public static final int attrLowc4 = 9;
    public static final int attrLowc5 = 45;
    public static final int attrLowd = 0x00000002;
    public static final int attrLowd0 = 9;
    public static final int attrLowd1 = 1;
    public static final int attrLowd2 = 3;
    public static final int attrLowd3 = 9;
    public static final int attrLowd4 = 10;
    public static final int attrLowd5 = 46;
    public static final int attrLowe = 0x00000003;
    public static final int attrLowe0 = 10;
    public static final int attrLowe1 = 2;
    public static final int attrLowe2 = 4;
    /**
     * The lowercase suffix-4 values step by two here (attrLowd4 10, attrLowe4 12, attrLowf4 14)
     * and then drop to 0 at attrLowh4, so they are neither contiguous nor ordered by letter.
     */
    public static final int attrLowe4 = 12;
    public static final int attrLowe5 = 47;
    public static final int attrLowf = 0x00000004;
    public static final int attrLowf0 = 11;
    public static final int attrLowf1 = 3;
    public static final int attrLowf2 = 6;
    public static final int attrLowf3 = 0;
    public static final int attrLowf4 = 14;
    public static final int attrLowf5 = 48;
    public static final int attrLowg = 0x00000005;
    public static final int attrLowg0 = 12;
    public static final int attrLowg1 = 4;
    public static final int attrLowg2 = 7;
    public static final int attrLowg3 = 1;
    public static final int attrLowg5 = 49;
    public static final int attrLowh = 0x00000006;
    public static final int attrLowh0 = 13;
    public static final int attrLowh1 = 5;
    public static final int attrLowh2 = 8;
    public static final int attrLowh3 = 2;
    public static final int attrLowh4 = 0;
    public static final int attrLowh5 = 50;
    public static final int attrLowi = 0x00000007;
    public static final int attrLowi0 = 14;
    public static final int attrLowi1 = 6;
    public static final int attrLowi2 = 9;
    public static final int attrLowi3 = 3;
    public static final int attrLowi5 = 51;
    public static final int attrLowj0 = 15;
    public static final int attrLowj1 = 7;
    public static final int attrLowj3 = 4;
    /**
     * attrLowj4 is 0 like attrLowh4, so two fields in the same suffix series share a value.
     */
    public static final int attrLowj4 = 0;
    public static final int attrLowj5 = 52;
    /**
     * A fourth hex series starts at 0 and ends at attrLowm = 2, after which attrLown has no plain
     * field.
     */
    public static final int attrLowk = 0x00000000;
    public static final int attrLowk0 = 16;
    public static final int attrLowk1 = 8;
    public static final int attrLowk2 = 0;
    public static final int attrLowk3 = 5;
    public static final int attrLowk4 = 1;
    public static final int attrLowk5 = 53;
    public static final int attrLowl = 0x00000001;
    public static final int attrLowl0 = 17;
    public static final int attrLowl1 = 9;
    public static final int attrLowl2 = 1;
    public static final int attrLowl3 = 6;
    public static final int attrLowl4 = 2;
    public static final int attrLowl5 = 54;
    public static final int attrLowm = 0x00000002;
    public static final int attrLowm0 = 18;
    public static final int attrLowm1 = 10;
    public static final int attrLowm2 = 2;
    public static final int attrLowm3 = 7;
    public static final int attrLowm4 = 3;
    public static final int attrLowm5 = 57;
    public static final int attrLown0 = 19;
    public static final int attrLown1 = 11;
    public static final int attrLown2 = 3;
    public static final int attrLown4 = 4;
    public static final int attrLown5 = 58;
    /**
     * The last hex series starts at 0 and climbs by one up to attrLowz = 0x0b (11).
     */
    public static final int attrLowo = 0x00000000;
    public static final int attrLowo0 = 20;
    public static final int attrLowo1 = 12;
    public static final int attrLowo2 = 4;
    public static final int attrLowo3 = 0;
    public static final int attrLowo4 = 5;
    public static final int attrLowo5 = 59;
    public static final int attrLowp = 0x00000001;
    public static final int attrLowp0 = 21;
    /**
     * attrLowp1 jumps from 12 to 15, so the lowercase suffix-1 values have gaps as well.
     */
    public static final int attrLowp1 = 15;
    public static final int attrLowp2 = 5;
    public static final int attrLowp3 = 1;
    public static final int attrLowp4 = 6;
    public static final int attrLowp5 = 60;
    public static final int attrLowq = 0x00000002;
    public static final int attrLowq0 = 22;
    public static final int attrLowq1 = 16;
    public static final int attrLowq2 = 6;
    public static final int attrLowq3 = 2;
    public static final int attrLowq4 = 7;
    public static final int attrLowq5 = 61;
    public static final int attrLowr = 0x00000003;
    public static final int attrLowr0 = 23;
    public static final int attrLowr2 = 7;
    public static final int attrLowr4 = 8;
    public static final int attrLowr5 = 62;
    public static final int attrLows = 0x00000004;
    public static final int attrLows0 = 24;
    public static final int attrLows1 = 0;
    public static final int attrLows2 = 8;
    public static final int attrLows3 = 0;
    public static final int attrLows4 = 9;
    public static final int attrLows5 = 63;
    public static final int attrLowt = 0x00000005;
    public static final int attrLowt0 = 25;
    public static final int attrLowt2 = 9;
    public static final int attrLowt3 = 1;
    public static final int attrLowt4 = 10;
    public static final int attrLowt5 = 64;
    public static final int attrLowu = 0x00000006;
    public static final int attrLowu0 = 26;
    public static final int attrLowu1 = 0;
    public static final int attrLowu3 = 2;
    public static final int attrLowu4 = 11;
    public static final int attrLowv = 0x00000007;
    public static final int attrLowv0 = 27;
    public static final int attrLowv1 = 1;
    public static final int attrLowv2 = 0;
    public static final int attrLowv3 = 3;
    public static final int attrLowv4 = 12;
    /**
     * The suffix-5 series restarts at 0 here and runs to attrLowx5 = 2, so attrLowv5 equals many
     * other fields, among them attrB and attrLowv2.
     */
    public static final int attrLowv5 = 0;
    public static final int attrLoww = 0x00000008;
    public static final int attrLoww0 = 28;
    public static final int attrLoww2 = 1;
    public static final int attrLoww3 = 4;
    public static final int attrLoww4 = 13;
    public static final int attrLoww5 = 1;
    public static final int attrLowx = 0x00000009;
    public static final int attrLowx0 = 29;
    public static final int attrLowx1 = 0;
    public static final int attrLowx3 = 5;
    public static final int attrLowx4 = 14;
    public static final int attrLowx5 = 2;
    public static final int attrLowy = 0x0000000a;
    public static final int attrLowy0 = 30;
    public static final int attrLowy1 = 1;
    public static final int attrLowy2 = 0;
    public static final int attrLowy3 = 6;
    public static final int attrLowy4 = 15;
    public static final int attrLowz = 0x0000000b;
    public static final int attrLowz0 = 31;
    public static final int attrLowz1 = 2;
    public static final int attrLowz2 = 1;
    public static final int attrLowz3 = 7;
    public static final int attrLowz4 = 16;
    /**
     * Each array is built once, when the class is first initialized, and every reader shares the
     * same object because final fixes only the reference; a write to any element is seen by all
     * code and can break the strictly ascending order each array keeps.
     */
    public static final int[] styleableGroup01 = { 0x010100d4, 0x0101048f, 0x01010540, 0x7f030187, 0x7f03019e, 0x7f03028e, 0x7f03028f, 0x7f030412 };
    public static final int[] styleableGroup02 = { 0x7f030286, 0x7f030287, 0x7f030288 };
    public static final int[] styleableGroup03 = { 0x7f030048, 0x7f030052, 0x7f030053, 0x7f030055, 0x7f030056, 0x7f030057, 0x7f0301f8, 0x7f0301f9, 0x7f0302e0, 0x7f030320, 0x7f0304bd, 0x7f0304be };
    /**
     * The pair 0x7f0303b7, 0x7f0303ba ends this array and also appears in styleableGroup05,
     * styleableGroup10, styleableGroup15 and styleableGroup33, while styleableGroup21 holds only
     * that pair; the values are shared, the arrays are not.
     */
    public static final int[] styleableGroup04 = { 0x0101011f, 0x01010120, 0x01010440, 0x7f030050, 0x7f030061, 0x7f030062, 0x7f030063, 0x7f030064, 0x7f030065, 0x7f030067, 0x7f030068, 0x7f030069, 0x7f0301e0, 0x7f03032d, 0x7f03032f, 0x7f030330, 0x7f030333, 0x7f0303b7, 0x7f0303ba };
    /**
     * With 42 values, its valid indices run from 0 to 41, and an index taken from another field
     * must stay in that range or the read throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleableGroup05 = { 0x01010034, 0x01010095, 0x01010098, 0x010100ab, 0x0101011f, 0x0101014f, 0x010101e5, 0x7f0300a7, 0x7f0300a8, 0x7f0300ab, 0x7f0300ac, 0x7f0300ae, 0x7f0300af, 0x7f0300b0, 0x7f0300b2, 0x7f0300b3, 0x7f0300b4, 0x7f0300b5, 0x7f0300b6, 0x7f0300b7, 0x7f0300b8, 0x7f0300bd, 0x7f0300be, 0x7f0300bf, 0x7f0300c1, 0x7f0300d6, 0x7f0300d7, 0x7f0300d8, 0x7f0300d9, 0x7f0300da, 0x7f0300db, 0x7f0300dc, 0x7f030195, 0x7f0301ed, 0x7f0301fc, 0x7f030200, 0x7f03039f, 0x7f0303b7, 0x7f0303ba, 0x7f0303d5, 0x7f030466, 0x7f03046f };
    public static final int[] styleableGroup06 = { 0x7f0300a6, 0x7f0300b9, 0x7f0300ba, 0x7f0300bb, 0x7f0303b4, 0x7f0303df, 0x7f0303e0 };
    public static final int[] styleableGroup07 = { 0x7f0300d2, 0x7f0300d5 };
    public static final int[] styleableGroup08 = { 0x7f0300d3, 0x7f0302d6, 0x7f0303b5 };
    public static final int[] styleableGroup09 = { 0x7f03005f, 0x7f030060 };
    public static final int[] styleableGroup10 = { 0x0101000e, 0x7f030050, 0x7f030051, 0x7f03006d, 0x7f030187, 0x7f030195, 0x7f0301b0, 0x7f0301b1, 0x7f0301ed, 0x7f0301fa, 0x7f0302e2, 0x7f030380, 0x7f03039f, 0x7f0303b7, 0x7f0303ba, 0x7f0303d5, 0x7f0304b7 };
    /**
     * Its only value is also element 0 of styleableGroup09, but the two arrays are still distinct
     * objects.
     */
    public static final int[] styleableGroup11 = { 0x7f03005f };
    public static final int[] styleableGroup12 = { 0x7f030231, 0x7f030294 };
    public static final int[] styleableGroup13 = { 0x01010109, 0x01010200, 0x7f0301db };
    public static final int[] styleableGroup14 = { 0x01010220 };
    public static final int[] styleableGroup15 = { 0x010100d4, 0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x010101e5, 0x7f030050, 0x7f030051, 0x7f03011e, 0x7f030187, 0x7f0301fb, 0x7f0301fd, 0x7f0301fe, 0x7f0301ff, 0x7f030201, 0x7f030202, 0x7f03039f, 0x7f0303b7, 0x7f0303ba, 0x7f030415, 0x7f030416 };
    public static final int[] styleableGroup16 = { 0x7f0300a5, 0x7f0303b4, 0x7f0303e0 };
    public static final int[] styleableGroup17 = { 0x0101020d, 0x7f030159, 0x7f03015a, 0x7f03015b, 0x7f03015c, 0x7f03031f, 0x7f03038a, 0x7f0304d7, 0x7f0304d8, 0x7f0304d9 };
    public static final int[] styleableGroup18 = { 0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x7f03021f, 0x7f03022a, 0x7f03022b, 0x7f030232, 0x7f030233, 0x7f030237 };
    public static final int[] styleableGroup19 = { 0x7f03008c, 0x7f0304b8 };
    /**
     * It holds the same two values as styleableGroup19 in a separate array, so styleableGroup19 ==
     * styleableGroup20 is false, Arrays.equals on them returns true, and a write to one does not
     * show in the other.
     */
    public static final int[] styleableGroup20 = { 0x7f03008c, 0x7f0304b8 };
    public static final int[] styleableGroup21 = { 0x7f0303b7, 0x7f0303ba };
    public static final int[] styleableGroup22 = { 0x010104b6, 0x0101057f, 0x7f030293 };
    /**
     * It differs from styleableGroup22 only in its first element, 0x01010034 instead of
     * 0x010104b6, so the two shared values sit at indices 1 and 2 in both arrays.
     */
    public static final int[] styleableGroup23 = { 0x01010034, 0x0101057f, 0x7f030293 };
    public static final int[] styleableGroup24 = { 0x7f030319, 0x7f03041c, 0x7f03048a };
    public static final int[] styleableGroup25 = { 0x7f0302d6 };
    public static final int[] styleableGroup26 = { 0x7f030066 };
    public static final int[] styleableGroup27 = { 0x7f030119, 0x7f03011a, 0x7f03011b, 0x7f03011c, 0x7f03011d, 0x7f03011f, 0x7f030120, 0x7f030121, 0x7f030122, 0x7f030123 };
    public static final int[] styleableGroup28 = { 0x0101011f, 0x7f030024, 0x7f030037, 0x7f03004d, 0x7f030050, 0x7f030051, 0x7f030187, 0x7f0302de };
    public static final int[] styleableGroup29 = { 0x01010002, 0x010100f2, 0x0101014f };
    /**
     * Its 26 values run consecutively from 0x7f030429 to 0x7f03043f (indices 0 to 22) and then
     * 0x7f030441 to 0x7f030443, with 0x7f030440 left out, so past index 22 an element's value
     * minus the first value is its index plus one.
     */
    public static final int[] styleableGroup30 = { 0x7f030429, 0x7f03042a, 0x7f03042b, 0x7f03042c, 0x7f03042d, 0x7f03042e, 0x7f03042f, 0x7f030430, 0x7f030431, 0x7f030432, 0x7f030433, 0x7f030434, 0x7f030435, 0x7f030436, 0x7f030437, 0x7f030438, 0x7f030439, 0x7f03043a, 0x7f03043b, 0x7f03043c, 0x7f03043d, 0x7f03043e, 0x7f03043f, 0x7f030441, 0x7f030442, 0x7f030443 };
    public static final int[] styleableGroup31 = { 0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x0101009b, 0x01010161, 0x01010162, 0x01010163, 0x01010164, 0x010103ac, 0x01010585, 0x7f0301cf, 0x7f0301d8, 0x7f030448, 0x7f03046a };
    public static final int[] styleableGroup32 = { 0x7f030468 };
    /**
     * At 65 values this is the largest array, with indices 0 to 64; its five values starting
     * 0x0101 come first and the sixty starting 0x7f03 follow, as the ascending order requires.
     */
    public static final int[] styleableGroup33 = { 0x0101000e, 0x0101009a, 0x0101011f, 0x0101013f, 0x01010150, 0x7f030073, 0x7f030074, 0x7f030075, 0x7f030076, 0x7f030077, 0x7f030078, 0x7f030079, 0x7f03007a, 0x7f03007b, 0x7f03007c, 0x7f03007d, 0x7f030125, 0x7f030126, 0x7f030127, 0x7f030128, 0x7f030129, 0x7f03012a, 0x7f03018d, 0x7f03018e, 0x7f03018f, 0x7f030190, 0x7f030191, 0x7f030192, 0x7f030196, 0x7f030197, 0x7f030198, 0x7f030199, 0x7f03019a, 0x7f03019b, 0x7f03019c, 0x7f03019f, 0x7f0301e8, 0x7f0301e9, 0x7f0301ea, 0x7f0301eb, 0x7f0301f2, 0x7f0301f3, 0x7f0301f4, 0x7f0301f5, 0x7f030337, 0x7f030338, 0x7f030339, 0x7f03033a, 0x7f03033b, 0x7f03036f, 0x7f030370, 0x7f030371, 0x7f03037c, 0x7f03037d, 0x7f03037e, 0x7f0303b7, 0x7f0303ba, 0x7f030406, 0x7f030407, 0x7f030408, 0x7f030409, 0x7f03040a, 0x7f030420, 0x7f030421, 0x7f030422 };
    /**
     * It starts with 0x01010034, as styleableGroup05 and styleableGroup23 do, and since a value
     * can sit in any number of these arrays, its position must be looked up in each array
     * separately.
     */
    public static final int[] styleableGroup34 = { 0x01010034, 0x7f030193, 0x7f030194 };
}
