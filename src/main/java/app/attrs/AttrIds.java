/*
 * Holds only constant data: int arrays (the ARRAY_ fields) that list attribute ids, and int fields
 * (the ATTR_ fields) whose values are zero-based positions into such arrays. There are no methods
 * and no state beyond these static final fields, so no order of calls matters. A reader gets an id
 * by taking a table and an index and reading table[index]. Nothing in this file records which
 * table a given ATTR_ field is meant for, so an index has meaning only beside its table. Each
 * table lists its ids in ascending order with no value repeated, the smaller values first.
 */
package app.attrs;

/**
 * Styleable attribute ids (the ARRAY_ constants) and the indexes into them (the ATTR_ constants).
 */
public final class AttrIds {
    /**
     * An index selects a position, not an id, and must lie in 0 to length minus 1 of the table it
     * is applied to. Applied to ARRAY_5, which has six entries, a value of 5 picks its last entry,
     * 2130969731, and a value of 6 would be past the end. Each ATTR_ field is a constant variable
     * in the Java sense, so other classes are built with the number itself and see a changed value
     * only after they are rebuilt.
     */
    public static final int ATTR_1 = 5;

    public static final int ATTR_2 = 4;

    public static final int ATTR_3 = 3;

    /**
     * An index of 0 selects the first entry and fits any table with at least one entry. For
     * ARRAY_2 it yields 16842931, that table's only value, while ARRAY_4 has no entries, so even 0
     * is out of range there.
     */
    public static final int ATTR_4 = 0;

    /**
     * Equal values among ATTR_ fields, such as ATTR_4 and ATTR_6 both holding 0, do not clash.
     * Each is only a position, and the same position names different ids in different tables:
     * index 0 gives 16842931 in ARRAY_2 but 16843071 in ARRAY_3.
     */
    public static final int ATTR_5 = 11;

    public static final int ATTR_6 = 0;

    public static final int ATTR_7 = 9;

    /**
     * An index of 63 needs a table of at least 64 entries. Only ARRAY_18, ARRAY_35, ARRAY_36,
     * ARRAY_38, ARRAY_63 and ARRAY_125 are that long, so this value is out of range for every
     * other table here.
     */
    public static final int ATTR_8 = 63;

    public static final int ATTR_9 = 6;

    public static final int ATTR_10 = 0;

    public static final int ATTR_11 = 5;

    public static final int ATTR_12 = 4;

    public static final int ATTR_13 = 1;

    public static final int ATTR_14 = 12;

    public static final int ATTR_15 = 1;

    public static final int ATTR_16 = 10;

    /**
     * A value of 64 needs at least 65 entries, so the same six long tables are the only ones it
     * can address. In ARRAY_63 it picks 2130969340, two places before that table's end.
     */
    public static final int ATTR_17 = 64;

    public static final int ATTR_18 = 7;

    public static final int ATTR_19 = 1;

    public static final int ATTR_20 = 6;

    public static final int ATTR_21 = 5;

    public static final int ATTR_22 = 2;

    public static final int ATTR_23 = 13;

    public static final int ATTR_24 = 2;

    public static final int ATTR_25 = 11;

    /**
     * A value of 65 addresses the next-to-last entry of a 67-entry table. In ARRAY_63 that is
     * 2130969376, and in ARRAY_125 it is 2130969605.
     */
    public static final int ATTR_26 = 65;

    public static final int ATTR_27 = 8;

    public static final int ATTR_28 = 2;

    public static final int ATTR_29 = 7;

    public static final int ATTR_30 = 6;

    public static final int ATTR_31 = 3;

    public static final int ATTR_32 = 12;

    /**
     * A value of 66 is the largest index held by any ATTR_ field. ARRAY_63 and ARRAY_125 each have
     * exactly 67 entries, so 66 is their last valid position. Removing one entry from such a table
     * would push this index past its end.
     */
    public static final int ATTR_33 = 66;

    public static final int ATTR_34 = 0;

    public static final int ATTR_35 = 9;

    public static final int ATTR_36 = 3;

    public static final int ATTR_37 = 8;

    public static final int ATTR_38 = 7;

    public static final int ATTR_39 = 4;

    public static final int ATTR_40 = 13;

    public static final int ATTR_41 = 1;

    public static final int ATTR_42 = 10;

    public static final int ATTR_43 = 4;

    public static final int ATTR_44 = 9;

    public static final int ATTR_45 = 8;

    public static final int ATTR_46 = 0;

    public static final int ATTR_47 = 5;

    /**
     * A value of 14 needs at least 15 entries. ARRAY_17 (22 entries) has 2130968965 there, while
     * ARRAY_14 (4 entries) is too short.
     */
    public static final int ATTR_48 = 14;

    public static final int ATTR_49 = 0;

    public static final int ATTR_50 = 2;

    public static final int ATTR_51 = 11;

    public static final int ATTR_52 = 5;

    public static final int ATTR_53 = 10;

    public static final int ATTR_54 = 9;

    public static final int ATTR_55 = 1;

    public static final int ATTR_56 = 6;

    public static final int ATTR_57 = 15;

    public static final int ATTR_58 = 1;

    public static final int ATTR_59 = 3;

    public static final int ATTR_60 = 12;

    public static final int ATTR_61 = 6;

    public static final int ATTR_62 = 11;

    public static final int ATTR_63 = 10;

    public static final int ATTR_64 = 7;

    public static final int ATTR_65 = 16;

    public static final int ATTR_66 = 2;

    public static final int ATTR_67 = 4;

    public static final int ATTR_68 = 13;

    public static final int ATTR_69 = 7;

    public static final int ATTR_70 = 12;

    public static final int ATTR_71 = 11;

    public static final int ATTR_72 = 0;

    public static final int ATTR_73 = 8;

    public static final int ATTR_74 = 17;

    public static final int ATTR_75 = 5;

    public static final int ATTR_76 = 14;

    public static final int ATTR_77 = 8;

    public static final int ATTR_78 = 15;

    public static final int ATTR_79 = 12;

    public static final int ATTR_80 = 1;

    public static final int ATTR_81 = 9;

    public static final int ATTR_82 = 18;

    public static final int ATTR_83 = 6;

    public static final int ATTR_84 = 15;

    public static final int ATTR_85 = 9;

    public static final int ATTR_86 = 16;

    public static final int ATTR_87 = 13;

    public static final int ATTR_88 = 10;

    public static final int ATTR_89 = 19;

    public static final int ATTR_90 = 7;

    public static final int ATTR_91 = 16;

    public static final int ATTR_92 = 10;

    public static final int ATTR_93 = 14;

    public static final int ATTR_94 = 0;

    public static final int ATTR_95 = 0;

    public static final int ATTR_96 = 11;

    /**
     * A value of 20 needs at least 21 entries. In ARRAY_17 it picks 2130969647, counting from
     * 16842804 at position 0.
     */
    public static final int ATTR_97 = 20;

    public static final int ATTR_98 = 8;

    public static final int ATTR_99 = 17;

    public static final int ATTR_100 = 11;

    public static final int ATTR_101 = 0;

    public static final int ATTR_102 = 15;

    public static final int ATTR_103 = 1;

    public static final int ATTR_104 = 12;

    public static final int ATTR_105 = 21;

    public static final int ATTR_106 = 9;

    public static final int ATTR_107 = 18;

    public static final int ATTR_108 = 12;

    public static final int ATTR_109 = 16;

    public static final int ATTR_110 = 2;

    public static final int ATTR_111 = 13;

    public static final int ATTR_112 = 22;

    public static final int ATTR_113 = 10;

    public static final int ATTR_114 = 19;

    public static final int ATTR_115 = 13;

    public static final int ATTR_116 = 9;

    public static final int ATTR_117 = 19;

    public static final int ATTR_118 = 14;

    /**
     * A value of 23 is already out of range for ARRAY_17 (positions 0 to 21) and for ARRAY_31 (23
     * entries, positions 0 to 22). It fits longer tables such as ARRAY_26 or ARRAY_127.
     */
    public static final int ATTR_119 = 23;

    public static final int ATTR_120 = 11;

    public static final int ATTR_121 = 20;

    public static final int ATTR_122 = 14;

    public static final int ATTR_123 = 10;

    public static final int ATTR_124 = 20;

    public static final int ATTR_125 = 0;

    public static final int ATTR_126 = 15;

    public static final int ATTR_127 = 24;

    public static final int ATTR_128 = 21;

    public static final int ATTR_129 = 15;

    public static final int ATTR_130 = 1;

    public static final int ATTR_131 = 16;

    public static final int ATTR_132 = 25;

    public static final int ATTR_133 = 22;

    public static final int ATTR_134 = 16;

    public static final int ATTR_135 = 0;

    public static final int ATTR_136 = 2;

    public static final int ATTR_137 = 0;

    public static final int ATTR_138 = 17;

    public static final int ATTR_139 = 26;

    public static final int ATTR_140 = 23;

    public static final int ATTR_141 = 17;

    public static final int ATTR_142 = 1;

    public static final int ATTR_143 = 18;

    public static final int ATTR_144 = 27;

    public static final int ATTR_145 = 0;

    public static final int ATTR_146 = 24;

    public static final int ATTR_147 = 18;

    public static final int ATTR_148 = 0;

    public static final int ATTR_149 = 2;

    public static final int ATTR_150 = 19;

    public static final int ATTR_151 = 28;

    public static final int ATTR_152 = 1;

    /**
     * A value of 25 fits ARRAY_122 (26 entries) only as its last position, where 2130969639 sits.
     * Any table of 25 entries or fewer is too short for it.
     */
    public static final int ATTR_153 = 25;

    public static final int ATTR_154 = 19;

    public static final int ATTR_155 = 1;

    public static final int ATTR_156 = 0;

    public static final int ATTR_157 = 0;

    public static final int ATTR_158 = 20;

    public static final int ATTR_159 = 29;

    public static final int ATTR_160 = 26;

    public static final int ATTR_161 = 20;

    public static final int ATTR_162 = 2;

    public static final int ATTR_163 = 1;

    public static final int ATTR_164 = 1;

    public static final int ATTR_165 = 1;

    public static final int ATTR_166 = 21;

    public static final int ATTR_167 = 30;

    public static final int ATTR_168 = 0;

    public static final int ATTR_169 = 27;

    public static final int ATTR_170 = 21;

    public static final int ATTR_171 = 2;

    public static final int ATTR_172 = 2;

    public static final int ATTR_173 = 2;

    public static final int ATTR_174 = 22;

    public static final int ATTR_175 = 31;

    public static final int ATTR_176 = 1;

    public static final int ATTR_177 = 28;

    public static final int ATTR_178 = 22;

    public static final int ATTR_179 = 3;

    public static final int ATTR_180 = 3;

    public static final int ATTR_181 = 3;

    public static final int ATTR_182 = 23;

    public static final int ATTR_183 = 32;

    public static final int ATTR_184 = 2;

    public static final int ATTR_185 = 29;

    public static final int ATTR_186 = 4;

    public static final int ATTR_187 = 4;

    public static final int ATTR_188 = 4;

    public static final int ATTR_189 = 24;

    public static final int ATTR_190 = 33;

    public static final int ATTR_191 = 3;

    public static final int ATTR_192 = 30;

    public static final int ATTR_193 = 0;

    public static final int ATTR_194 = 6;

    public static final int ATTR_195 = 5;

    public static final int ATTR_196 = 25;

    public static final int ATTR_197 = 34;

    public static final int ATTR_198 = 4;

    public static final int ATTR_199 = 31;

    public static final int ATTR_200 = 1;

    public static final int ATTR_201 = 7;

    public static final int ATTR_202 = 6;

    public static final int ATTR_203 = 35;

    public static final int ATTR_204 = 5;

    public static final int ATTR_205 = 32;

    public static final int ATTR_206 = 8;

    public static final int ATTR_207 = 7;

    public static final int ATTR_208 = 0;

    public static final int ATTR_209 = 36;

    public static final int ATTR_210 = 6;

    public static final int ATTR_211 = 33;

    public static final int ATTR_212 = 9;

    public static final int ATTR_213 = 8;

    public static final int ATTR_214 = 1;

    public static final int ATTR_215 = 37;

    public static final int ATTR_216 = 7;

    public static final int ATTR_217 = 34;

    public static final int ATTR_218 = 9;

    public static final int ATTR_219 = 2;

    public static final int ATTR_220 = 38;

    public static final int ATTR_221 = 8;

    public static final int ATTR_222 = 35;

    public static final int ATTR_223 = 0;

    public static final int ATTR_224 = 3;

    /**
     * ATTR_237 on a later line holds this same value, 39. Equal values give the same position, and
     * which id comes back still depends on the table each is applied to.
     */
    public static final int ATTR_225 = 39;

    public static final int ATTR_226 = 9;

    public static final int ATTR_227 = 36;

    public static final int ATTR_228 = 1;

    public static final int ATTR_229 = 4;

    public static final int ATTR_230 = 40;

    public static final int ATTR_231 = 10;

    public static final int ATTR_232 = 37;

    public static final int ATTR_233 = 2;

    public static final int ATTR_234 = 5;

    public static final int ATTR_235 = 41;

    public static final int ATTR_236 = 11;

    public static final int ATTR_237 = 39;

    public static final int ATTR_238 = 3;

    public static final int ATTR_239 = 6;

    public static final int ATTR_240 = 42;

    public static final int ATTR_241 = 12;

    public static final int ATTR_242 = 40;

    public static final int ATTR_243 = 4;

    public static final int ATTR_244 = 0;

    public static final int ATTR_245 = 7;

    /**
     * A value of 43 is beyond ARRAY_26, whose 42 entries end at position 41. It fits the long
     * tables such as ARRAY_36 (90 entries) or ARRAY_38 (111 entries).
     */
    public static final int ATTR_246 = 43;

    public static final int ATTR_247 = 13;

    public static final int ATTR_248 = 41;

    public static final int ATTR_249 = 5;

    public static final int ATTR_250 = 0;

    public static final int ATTR_251 = 1;

    public static final int ATTR_252 = 8;

    public static final int ATTR_253 = 44;

    public static final int ATTR_254 = 14;

    public static final int ATTR_255 = 6;

    public static final int ATTR_256 = 1;

    public static final int ATTR_257 = 2;

    public static final int ATTR_258 = 9;

    public static final int ATTR_259 = 45;

    public static final int ATTR_260 = 0;

    public static final int ATTR_261 = 15;

    public static final int ATTR_262 = 0;

    public static final int ATTR_263 = 7;

    public static final int ATTR_264 = 2;

    public static final int ATTR_265 = 3;

    public static final int ATTR_266 = 10;

    public static final int ATTR_267 = 46;

    public static final int ATTR_268 = 1;

    public static final int ATTR_269 = 16;

    public static final int ATTR_270 = 1;

    public static final int ATTR_271 = 8;

    public static final int ATTR_272 = 3;

    public static final int ATTR_273 = 4;

    public static final int ATTR_274 = 12;

    public static final int ATTR_275 = 47;

    public static final int ATTR_276 = 2;

    public static final int ATTR_277 = 17;

    public static final int ATTR_278 = 2;

    public static final int ATTR_279 = 0;

    /**
     * Several ATTR_ fields around here hold 0. Each selects position 0 of its table, which is
     * always the smallest id in that table because every table is kept in ascending order.
     */
    public static final int ATTR_280 = 0;

    public static final int ATTR_281 = 9;

    public static final int ATTR_282 = 4;

    public static final int ATTR_283 = 5;

    public static final int ATTR_284 = 14;

    public static final int ATTR_285 = 48;

    public static final int ATTR_286 = 3;

    public static final int ATTR_287 = 18;

    public static final int ATTR_288 = 3;

    public static final int ATTR_289 = 2;

    public static final int ATTR_290 = 1;

    public static final int ATTR_291 = 6;

    public static final int ATTR_292 = 49;

    public static final int ATTR_293 = 4;

    public static final int ATTR_294 = 19;

    public static final int ATTR_295 = 4;

    public static final int ATTR_296 = 3;

    public static final int ATTR_297 = 2;

    public static final int ATTR_298 = 0;

    public static final int ATTR_299 = 0;

    public static final int ATTR_300 = 7;

    public static final int ATTR_301 = 0;

    public static final int ATTR_302 = 50;

    public static final int ATTR_303 = 5;

    public static final int ATTR_304 = 20;

    public static final int ATTR_305 = 5;

    public static final int ATTR_306 = 4;

    public static final int ATTR_307 = 3;

    public static final int ATTR_308 = 1;

    public static final int ATTR_309 = 1;

    public static final int ATTR_310 = 51;

    public static final int ATTR_311 = 6;

    public static final int ATTR_312 = 6;

    public static final int ATTR_313 = 5;

    public static final int ATTR_314 = 2;

    public static final int ATTR_315 = 2;

    public static final int ATTR_316 = 0;

    public static final int ATTR_317 = 52;

    public static final int ATTR_318 = 7;

    public static final int ATTR_319 = 3;

    public static final int ATTR_320 = 3;

    public static final int ATTR_321 = 1;

    public static final int ATTR_322 = 53;

    public static final int ATTR_323 = 3;

    public static final int ATTR_324 = 0;

    public static final int ATTR_325 = 0;

    public static final int ATTR_326 = 4;

    public static final int ATTR_327 = 4;

    public static final int ATTR_328 = 2;

    /**
     * A value of 54 fits only tables of 55 or more entries. That rules out all but the six longest
     * tables, ARRAY_18, ARRAY_35, ARRAY_36, ARRAY_38, ARRAY_63 and ARRAY_125.
     */
    public static final int ATTR_329 = 54;

    public static final int ATTR_330 = 0;

    public static final int ATTR_331 = 1;

    public static final int ATTR_332 = 1;

    public static final int ATTR_333 = 5;

    public static final int ATTR_334 = 5;

    public static final int ATTR_335 = 3;

    public static final int ATTR_336 = 55;

    public static final int ATTR_337 = 0;

    public static final int ATTR_338 = 0;

    public static final int ATTR_339 = 1;

    public static final int ATTR_340 = 2;

    public static final int ATTR_341 = 6;

    public static final int ATTR_342 = 6;

    public static final int ATTR_343 = 4;

    public static final int ATTR_344 = 56;

    public static final int ATTR_345 = 1;

    public static final int ATTR_346 = 1;

    public static final int ATTR_347 = 0;

    public static final int ATTR_348 = 7;

    public static final int ATTR_349 = 7;

    public static final int ATTR_350 = 5;

    /**
     * A value of 59 needs at least 60 entries. The long tables ARRAY_63 and ARRAY_125 reach
     * position 66, so 59 lies within both.
     */
    public static final int ATTR_351 = 59;

    public static final int ATTR_352 = 2;

    public static final int ATTR_353 = 2;

    public static final int ATTR_354 = 0;

    public static final int ATTR_355 = 1;

    public static final int ATTR_356 = 0;

    public static final int ATTR_357 = 11;

    public static final int ATTR_358 = 8;

    public static final int ATTR_359 = 0;

    public static final int ATTR_360 = 6;

    public static final int ATTR_361 = 60;

    public static final int ATTR_362 = 3;

    public static final int ATTR_363 = 1;

    public static final int ATTR_364 = 2;

    public static final int ATTR_365 = 1;

    public static final int ATTR_366 = 12;

    public static final int ATTR_367 = 9;

    public static final int ATTR_368 = 7;

    public static final int ATTR_369 = 61;

    public static final int ATTR_370 = 4;

    public static final int ATTR_371 = 2;

    public static final int ATTR_372 = 3;

    public static final int ATTR_373 = 2;

    public static final int ATTR_374 = 10;

    public static final int ATTR_375 = 8;

    /**
     * A value of 62 is the last ATTR_ field declared. The ATTR_ fields are not declared in order
     * of value, so their order in the file says nothing about their positions in any table.
     */
    public static final int ATTR_376 = 62;

    /**
     * 29 ids, so valid positions run 0 to 28, and position 28 holds 2130969731. Inserting an id
     * anywhere in this table moves every later entry up by one, so an index that pointed past the
     * insertion point would then select a different id.
     */
    public static final int[] ARRAY_1 = { 2130968639, 2130968646,
            2130968647, 2130968834, 2130968835, 2130968836, 2130968837,
            2130968838, 2130968839, 2130968912, 2130968929, 2130968930,
            2130968961, 2130969090, 2130969097, 2130969103, 2130969104,
            2130969108, 2130969121, 2130969145, 2130969284, 2130969436,
            2130969496, 2130969504, 2130969505, 2130969599, 2130969603,
            2130969718, 2130969731 };

    /**
     * A single entry, so only index 0 is valid here. The same id, 16842931, also opens ARRAY_40,
     * ARRAY_65 and ARRAY_96.
     */
    public static final int[] ARRAY_2 = { 16842931 };

    /**
     * A single entry, index 0 only. Its value, 16843071, also appears in ARRAY_25, ARRAY_125,
     * ARRAY_128 and the long tables ARRAY_35, ARRAY_36 and ARRAY_38.
     */
    public static final int[] ARRAY_3 = { 16843071 };

    /**
     * An empty table has length 0, so no index is in range. Reading any position from it directly
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] ARRAY_4 = {  };

    /**
     * Six ids. Five of them (2130968639, 2130968646, 2130969090, 2130969603, 2130969731) also
     * occur in ARRAY_1; only 2130968773 does not. Each sits at a different position here than
     * there: 2130969090, for instance, is position 3 here but 13 in ARRAY_1.
     */
    public static final int[] ARRAY_5 = { 2130968639, 2130968646,
            2130968773, 2130969090, 2130969603, 2130969731 };

    /**
     * Two ids, so positions 0 and 1 only.
     */
    public static final int[] ARRAY_6 = { 2130968983, 2130969128 };

    /**
     * Eight ids, positions 0 to 7. The single smaller value, 16842994, comes first, and the same
     * id also appears in ARRAY_121 and ARRAY_135.
     */
    public static final int[] ARRAY_7 = { 16842994, 2130968700,
            2130968701, 2130969272, 2130969273, 2130969432, 2130969555,
            2130969559 };

    /**
     * Holds the same six ids in the same order as ARRAY_116. Each array initializer creates its
     * own array object, so a change to an element of one table does not show up in the other.
     */
    public static final int[] ARRAY_8 = { 16843036, 16843156,
            16843157, 16843158, 16843532, 16843533 };

    /**
     * Ends with 16843161, which is the only value of ARRAY_117 and the first value of ARRAY_10. In
     * those tables the id sits at positions 1, 0 and 0 respectively.
     */
    public static final int[] ARRAY_9 = { 16842960, 16843161 };

    public static final int[] ARRAY_10 = { 16843161, 16843849,
            16843850, 16843851 };

    /**
     * Eight ids: three smaller values first, then five larger ones. 2130968961 at position 3 is
     * the same id that ARRAY_43 holds alone.
     */
    public static final int[] ARRAY_11 = { 16842964, 16843919,
            16844096, 2130968961, 2130968984, 2130969260, 2130969261,
            2130969588 };

    public static final int[] ARRAY_12 = { 2130969582, 2130969583,
            2130969585, 2130969586 };

    public static final int[] ARRAY_13 = { 2130969253, 2130969254,
            2130969255 };

    public static final int[] ARRAY_14 = { 16843033, 2130969573,
            2130969716, 2130969717 };

    public static final int[] ARRAY_15 = { 16843074, 2130969712,
            2130969713, 2130969714 };

    /**
     * Seven ids, all from the smaller range. 16842804 at position 0 also opens ARRAY_17, ARRAY_26,
     * ARRAY_81, ARRAY_126 and ARRAY_128.
     */
    public static final int[] ARRAY_16 = { 16842804, 16843117,
            16843118, 16843119, 16843120, 16843666, 16843667 };

    /**
     * 22 ids, positions 0 to 21. Its last four, 2130969062, 2130969071, 2130969647 and 2130969696,
     * are also the last four of ARRAY_123, where they sit at positions 12 to 15 rather than 18 to
     * 21.
     */
    public static final int[] ARRAY_17 = { 16842804, 2130968633,
            2130968634, 2130968635, 2130968636, 2130968637, 2130968942,
            2130968943, 2130968944, 2130968945, 2130968947, 2130968948,
            2130968949, 2130968950, 2130968965, 2130969020, 2130969062,
            2130969071, 2130969184, 2130969264, 2130969647, 2130969696 };

    /**
     * The longest table here, with 127 ids, so positions run 0 to 126 and position 126 holds
     * 2130969809. Only the first two entries come from the smaller range; the other 125 follow in
     * ascending order.
     */
    public static final int[] ARRAY_18 = { 16842839, 16842926,
            2130968576, 2130968577, 2130968578, 2130968579, 2130968580,
            2130968581, 2130968582, 2130968583, 2130968584, 2130968585,
            2130968586, 2130968587, 2130968588, 2130968590, 2130968591,
            2130968592, 2130968593, 2130968594, 2130968595, 2130968596,
            2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
            2130968607, 2130968608, 2130968612, 2130968613, 2130968614,
            2130968615, 2130968616, 2130968630, 2130968674, 2130968693,
            2130968694, 2130968695, 2130968696, 2130968697, 2130968703,
            2130968704, 2130968727, 2130968737, 2130968786, 2130968787,
            2130968788, 2130968790, 2130968791, 2130968792, 2130968793,
            2130968810, 2130968812, 2130968823, 2130968849, 2130968926,
            2130968927, 2130968928, 2130968932, 2130968937, 2130968954,
            2130968955, 2130968958, 2130968959, 2130968960, 2130969103,
            2130969119, 2130969268, 2130969269, 2130969270, 2130969271,
            2130969274, 2130969275, 2130969276, 2130969277, 2130969278,
            2130969279, 2130969280, 2130969281, 2130969282, 2130969462,
            2130969463, 2130969464, 2130969495, 2130969497, 2130969509,
            2130969511, 2130969512, 2130969513, 2130969534, 2130969535,
            2130969536, 2130969537, 2130969570, 2130969571, 2130969610,
            2130969670, 2130969672, 2130969673, 2130969674, 2130969676,
            2130969677, 2130969678, 2130969679, 2130969685, 2130969686,
            2130969733, 2130969734, 2130969736, 2130969737, 2130969790,
            2130969800, 2130969801, 2130969802, 2130969803, 2130969804,
            2130969805, 2130969806, 2130969807, 2130969808, 2130969809 };

    /**
     * Twelve ids, positions 0 to 11, all from the larger range.
     */
    public static final int[] ARRAY_19 = { 2130968640, 2130968650,
            2130968651, 2130968653, 2130968654, 2130968655, 2130969105,
            2130969106, 2130969335, 2130969442, 2130969788, 2130969789 };

    public static final int[] ARRAY_20 = { 16843065, 2130969095,
            2130969122, 2130969377, 2130969548, 2130969550, 2130969745,
            2130969748, 2130969750 };

    public static final int[] ARRAY_21 = { 2130968648, 2130968961,
            2130969008, 2130969009, 2130969010, 2130969011, 2130969012,
            2130969098, 2130969435, 2130969455, 2130969457, 2130969458 };

    public static final int[] ARRAY_22 = { 16843072, 2130969139 };

    /**
     * 22 ids. After its first twelve, the next seven are exactly the seven values of ARRAY_57, in
     * the same order, and the table ends with 2130969542 and 2130969545, the two values of
     * ARRAY_79.
     */
    public static final int[] ARRAY_23 = { 16843039, 16843040,
            16843840, 2130968648, 2130968664, 2130968665, 2130968666,
            2130968667, 2130968668, 2130968670, 2130968671, 2130968672,
            2130969085, 2130969291, 2130969292, 2130969293, 2130969455,
            2130969457, 2130969458, 2130969461, 2130969542, 2130969545 };

    /**
     * A single id, so only index 0 is valid.
     */
    public static final int[] ARRAY_24 = { 2130968617 };

    public static final int[] ARRAY_25 = { 16843071, 16843072,
            2130968714, 2130968715, 2130968716, 2130968718, 2130968719,
            2130968720, 2130968840, 2130968841, 2130968843, 2130968844,
            2130968846 };

    /**
     * 42 ids, so positions run 0 to 41. Any index of 42 or more is out of range here even though
     * it may fit the longer tables.
     */
    public static final int[] ARRAY_26 = { 16842804, 16842901,
            16842904, 16842923, 16843039, 16843087, 16843237, 2130968730,
            2130968731, 2130968735, 2130968736, 2130968738, 2130968739,
            2130968740, 2130968742, 2130968743, 2130968744, 2130968745,
            2130968746, 2130968747, 2130968748, 2130968753, 2130968754,
            2130968755, 2130968757, 2130968766, 2130968767, 2130968768,
            2130968769, 2130968770, 2130968771, 2130968772, 2130968975,
            2130969096, 2130969109, 2130969113, 2130969524, 2130969542,
            2130969545, 2130969552, 2130969687, 2130969697 };

    public static final int[] ARRAY_27 = { 2130968729, 2130968749,
            2130968750, 2130968751, 2130969540, 2130969560, 2130969561 };

    public static final int[] ARRAY_28 = { 2130969123, 2130969125,
            2130969127 };

    public static final int[] ARRAY_29 = { 2130968762, 2130968765 };

    public static final int[] ARRAY_30 = { 2130968763, 2130969323,
            2130969541 };

    /**
     * 23 ids, positions 0 to 22, all from the larger range.
     */
    public static final int[] ARRAY_31 = { 2130968777, 2130968778,
            2130968779, 2130968847, 2130968986, 2130968987, 2130968988,
            2130968989, 2130968990, 2130968991, 2130968992, 2130968993,
            2130969007, 2130969073, 2130969338, 2130969529, 2130969531,
            2130969589, 2130969718, 2130969720, 2130969721, 2130969728,
            2130969732 };

    public static final int[] ARRAY_32 = { 2130969197, 2130969198 };

    public static final int[] ARRAY_33 = { 16843173, 16843551,
            16844359, 2130968618, 2130969169 };

    public static final int[] ARRAY_34 = { 16843015, 2130968698,
            2130968705, 2130968706 };

    /**
     * 109 ids, positions 0 to 108. Position 13 holds 16843551. ARRAY_38 holds that same id at
     * position 15, because two extra ids come before it there.
     */
    public static final int[] ARRAY_35 = { 16842948, 16842960,
            16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071, 16843072, 16843551,
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130968622, 2130968659, 2130968660, 2130968661,
            2130968723, 2130968830, 2130968941, 2130969042, 2130969043,
            2130969044, 2130969045, 2130969046, 2130969047, 2130969048,
            2130969049, 2130969050, 2130969051, 2130969052, 2130969053,
            2130969054, 2130969056, 2130969057, 2130969058, 2130969059,
            2130969060, 2130969199, 2130969200, 2130969201, 2130969202,
            2130969203, 2130969204, 2130969205, 2130969206, 2130969207,
            2130969208, 2130969209, 2130969210, 2130969211, 2130969212,
            2130969213, 2130969214, 2130969215, 2130969216, 2130969217,
            2130969218, 2130969219, 2130969220, 2130969221, 2130969222,
            2130969223, 2130969224, 2130969225, 2130969226, 2130969227,
            2130969228, 2130969229, 2130969230, 2130969231, 2130969232,
            2130969233, 2130969234, 2130969235, 2130969236, 2130969237,
            2130969238, 2130969239, 2130969240, 2130969242, 2130969243,
            2130969244, 2130969245, 2130969246, 2130969247, 2130969248,
            2130969249, 2130969404, 2130969405, 2130969470, 2130969489,
            2130969754, 2130969756, 2130969792 };

    /**
     * 90 ids, positions 0 to 89. Its first fourteen come from the smaller range, and it shares the
     * long run 2130969199 to 2130969249 with ARRAY_35 and ARRAY_38.
     */
    public static final int[] ARRAY_36 = { 16842948, 16842965,
            16842966, 16842967, 16842968, 16842969, 16842972, 16843039,
            16843040, 16843071, 16843072, 16843699, 16843700, 16843840,
            2130968659, 2130968660, 2130968661, 2130968723, 2130968827,
            2130968830, 2130969042, 2130969043, 2130969044, 2130969045,
            2130969046, 2130969047, 2130969048, 2130969049, 2130969050,
            2130969051, 2130969052, 2130969053, 2130969054, 2130969056,
            2130969057, 2130969058, 2130969059, 2130969060, 2130969191,
            2130969199, 2130969200, 2130969201, 2130969202, 2130969203,
            2130969204, 2130969205, 2130969206, 2130969207, 2130969208,
            2130969209, 2130969210, 2130969211, 2130969212, 2130969213,
            2130969214, 2130969215, 2130969216, 2130969217, 2130969218,
            2130969219, 2130969220, 2130969221, 2130969222, 2130969223,
            2130969224, 2130969225, 2130969226, 2130969227, 2130969228,
            2130969229, 2130969230, 2130969231, 2130969232, 2130969233,
            2130969234, 2130969235, 2130969236, 2130969237, 2130969238,
            2130969239, 2130969240, 2130969242, 2130969243, 2130969244,
            2130969245, 2130969246, 2130969247, 2130969248, 2130969249,
            2130969252 };

    public static final int[] ARRAY_37 = { 2130968832, 2130969493 };

    /**
     * 111 ids. It has the ids of ARRAY_35 except 2130969792, plus 16843189, 16843190 and
     * 2130968925. The two extra ids at positions 13 and 14 shift every later entry, so the same
     * position names different ids here and in ARRAY_35.
     */
    public static final int[] ARRAY_38 = { 16842948, 16842960,
            16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071, 16843072, 16843189,
            16843190, 16843551, 16843552, 16843553, 16843554, 16843555,
            16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
            16843702, 16843770, 16843840, 2130968622, 2130968659,
            2130968660, 2130968661, 2130968723, 2130968830, 2130968925,
            2130968941, 2130969042, 2130969043, 2130969044, 2130969045,
            2130969046, 2130969047, 2130969048, 2130969049, 2130969050,
            2130969051, 2130969052, 2130969053, 2130969054, 2130969056,
            2130969057, 2130969058, 2130969059, 2130969060, 2130969199,
            2130969200, 2130969201, 2130969202, 2130969203, 2130969204,
            2130969205, 2130969206, 2130969207, 2130969208, 2130969209,
            2130969210, 2130969211, 2130969212, 2130969213, 2130969214,
            2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
            2130969220, 2130969221, 2130969222, 2130969223, 2130969224,
            2130969225, 2130969226, 2130969227, 2130969228, 2130969229,
            2130969230, 2130969231, 2130969232, 2130969233, 2130969234,
            2130969235, 2130969236, 2130969237, 2130969238, 2130969239,
            2130969240, 2130969242, 2130969243, 2130969244, 2130969245,
            2130969246, 2130969247, 2130969248, 2130969249, 2130969404,
            2130969405, 2130969470, 2130969489, 2130969754, 2130969756 };

    public static final int[] ARRAY_39 = { 2130969168, 2130969587 };

    public static final int[] ARRAY_40 = { 16842931, 2130969194,
            2130969195, 2130969196, 2130969241, 2130969250, 2130969251 };

    public static final int[] ARRAY_41 = { 2130968629, 2130968906,
            2130968907, 2130968908, 2130968909, 2130968910, 2130968911,
            2130968913, 2130968914 };

    public static final int[] ARRAY_42 = { 2130968627, 2130968628,
            2130968656, 2130968785, 2130968946, 2130969084, 2130969569,
            2130969700 };

    /**
     * A single id, 2130968961. The same id also appears inside ARRAY_1, ARRAY_11 and ARRAY_21,
     * among others, each time at a different position.
     */
    public static final int[] ARRAY_43 = { 2130968961 };

    public static final int[] ARRAY_44 = { 2130968776, 2130968961,
            2130969001, 2130969096, 2130969552, 2130969556 };

    public static final int[] ARRAY_45 = { 2130968662, 2130968663 };

    public static final int[] ARRAY_46 = { 16842766, 2130968648,
            2130968649, 2130968673, 2130968961, 2130968975, 2130969013,
            2130969014, 2130969096, 2130969107, 2130969337, 2130969503,
            2130969524, 2130969542, 2130969545, 2130969552, 2130969784 };

    /**
     * A single id, equal to the first entry of ARRAY_45, so index 0 reads the same value from
     * either table.
     */
    public static final int[] ARRAY_47 = { 2130968662 };

    /**
     * Eleven ids. After 16842927 come eight consecutive values, 2130969022 to 2130969029, at
     * positions 1 to 8.
     */
    public static final int[] ARRAY_48 = { 16842927, 2130969022,
            2130969023, 2130969024, 2130969025, 2130969026, 2130969027,
            2130969028, 2130969029, 2130969157, 2130969265 };

    /**
     * Seven ids with consecutive values, 2130969063 to 2130969069, so the id at position p equals
     * 2130969063 + p; position 6 gives 2130969069. That holds only while no value is inserted or
     * removed.
     */
    public static final int[] ARRAY_49 = { 2130969063, 2130969064,
            2130969065, 2130969066, 2130969067, 2130969068, 2130969069 };

    public static final int[] ARRAY_50 = { 16844082, 16844083,
            16844095, 16844143, 16844144, 2130969061, 2130969070,
            2130969071, 2130969072, 2130969761 };

    public static final int[] ARRAY_51 = { 16843017, 16843264,
            2130969074 };

    public static final int[] ARRAY_52 = { 16842755, 16842960,
            16842961 };

    /**
     * The same as ARRAY_52 without its middle value 16842960, so 16842961 is at position 1 here
     * but position 2 there.
     */
    public static final int[] ARRAY_53 = { 16842755, 16842961 };

    public static final int[] ARRAY_54 = { 16843165, 16843166,
            16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051 };

    public static final int[] ARRAY_55 = { 16843173, 16844052 };

    public static final int[] ARRAY_56 = { 2130968620, 2130968692,
            2130968848, 2130968901, 2130969452, 2130969525, 2130969526,
            2130969527, 2130969794 };

    /**
     * Seven ids that also form a run inside ARRAY_23, at positions 12 to 18 there instead of 0 to
     * 6 here.
     */
    public static final int[] ARRAY_57 = { 2130969291, 2130969292,
            2130969293, 2130969455, 2130969457, 2130969458, 2130969461 };

    /**
     * 18 ids. Its first twelve run from 16843551 to 16843840; ARRAY_129 holds those same values
     * except 16843551, so each shared id sits one position lower there.
     */
    public static final int[] ARRAY_58 = { 16843551, 16843552,
            16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130968905, 2130969080,
            2130969404, 2130969406, 2130969754, 2130969756 };

    /**
     * 20 ids. The first 16 match ARRAY_61 exactly, position for position. The last four here are
     * 2130969796 to 2130969799, while ARRAY_61 ends with 2130969795 to 2130969798, so positions 16
     * to 19 differ by one in value between the two tables.
     */
    public static final int[] ARRAY_59 = { 16843551, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130968905, 2130969080, 2130969404,
            2130969406, 2130969754, 2130969756, 2130969796, 2130969797,
            2130969798, 2130969799 };

    public static final int[] ARRAY_60 = { 2130968905, 2130968941,
            2130969080, 2130969166, 2130969406, 2130969470, 2130969472,
            2130969473, 2130969474, 2130969475, 2130969562, 2130969754 };

    public static final int[] ARRAY_61 = { 16843551, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130968905, 2130969080, 2130969404,
            2130969406, 2130969754, 2130969756, 2130969795, 2130969796,
            2130969797, 2130969798 };

    public static final int[] ARRAY_62 = { 2130969080, 2130969406,
            2130969407, 2130969408, 2130969445, 2130969447, 2130969448,
            2130969758, 2130969759, 2130969760 };

    /**
     * 67 ids, positions 0 to 66, with 2130969380 last. Its length matches ARRAY_125, and together
     * they are the shortest tables that the largest ATTR_ value, 66, fits.
     */
    public static final int[] ARRAY_63 = { 16842948, 16842996,
            16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
            16843702, 2130968659, 2130968660, 2130968661, 2130968723,
            2130968830, 2130969199, 2130969200, 2130969201, 2130969202,
            2130969203, 2130969204, 2130969205, 2130969206, 2130969207,
            2130969208, 2130969209, 2130969210, 2130969211, 2130969212,
            2130969213, 2130969214, 2130969215, 2130969216, 2130969217,
            2130969218, 2130969219, 2130969220, 2130969221, 2130969222,
            2130969223, 2130969224, 2130969225, 2130969226, 2130969227,
            2130969228, 2130969229, 2130969231, 2130969232, 2130969233,
            2130969234, 2130969235, 2130969236, 2130969237, 2130969238,
            2130969239, 2130969240, 2130969242, 2130969243, 2130969244,
            2130969245, 2130969246, 2130969247, 2130969248, 2130969249,
            2130969336, 2130969340, 2130969376, 2130969380 };

    public static final int[] ARRAY_64 = { 16842927, 16842948,
            16843046, 16843047, 16843048, 2130968930, 2130968935,
            2130969373, 2130969551 };

    public static final int[] ARRAY_65 = { 16842931, 16842996,
            16842997, 16843137 };

    public static final int[] ARRAY_66 = { 2130969120, 2130969124 };

    public static final int[] ARRAY_67 = { 16843436, 16843437 };

    public static final int[] ARRAY_68 = { 2130968641, 2130968642,
            2130968643, 2130968644 };

    /**
     * Six consecutive values, 2130969295 to 2130969300, at positions 0 to 5.
     */
    public static final int[] ARRAY_69 = { 2130969295, 2130969296,
            2130969297, 2130969298, 2130969299, 2130969300 };

    public static final int[] ARRAY_70 = { 16843296, 2130969557,
            2130969558 };

    public static final int[] ARRAY_71 = { 16842964, 16843191,
            16843192, 16843193, 16843194, 16843237, 2130968648, 2130968649,
            2130968856, 2130968961, 2130969108, 2130969110, 2130969111,
            2130969112, 2130969114, 2130969115, 2130969524, 2130969542,
            2130969545, 2130969591, 2130969592 };

    public static final int[] ARRAY_72 = { 2130968728, 2130969540,
            2130969561 };

    public static final int[] ARRAY_73 = { 16843277, 2130968916,
            2130968917, 2130968918, 2130968919, 2130969441, 2130969510,
            2130969810, 2130969811, 2130969812 };

    public static final int[] ARRAY_74 = { 16843191, 16843192,
            16843193, 16843194, 2130969136, 2130969150, 2130969151,
            2130969158, 2130969159, 2130969163 };

    public static final int[] ARRAY_75 = { 16843237, 2130968717,
            2130968730, 2130968732, 2130968733, 2130968734, 2130968735,
            2130969524, 2130969542, 2130969545, 2130969584, 2130969591,
            2130969592 };

    /**
     * Three ids. Removing 2130968722 at position 1 gives ARRAY_78, and its last id, 2130969785, is
     * also the only value of ARRAY_120.
     */
    public static final int[] ARRAY_76 = { 2130968705, 2130968722,
            2130969785 };

    public static final int[] ARRAY_77 = { 2130968931, 2130968933,
            2130968934, 2130968936, 2130969185 };

    public static final int[] ARRAY_78 = { 2130968705, 2130969785 };

    /**
     * These two ids appear together, in this order, at the end of several larger tables, among
     * them ARRAY_23 and ARRAY_46.
     */
    public static final int[] ARRAY_79 = { 2130969542, 2130969545 };

    /**
     * Shares its last two ids, 16844159 and 2130969264, with ARRAY_81. The two tables differ only
     * at position 0.
     */
    public static final int[] ARRAY_80 = { 16843958, 16844159,
            2130969264 };

    public static final int[] ARRAY_81 = { 16842804, 16844159,
            2130969264 };

    public static final int[] ARRAY_82 = { 2130968764, 2130969167 };

    public static final int[] ARRAY_83 = { 2130969285, 2130969287,
            2130969435, 2130969600, 2130969719 };

    public static final int[] ARRAY_84 = { 16842766, 16842960,
            16843156, 16843230, 16843231, 16843232 };

    public static final int[] ARRAY_85 = { 16842754, 16842766,
            16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130968589,
            2130968609, 2130968611, 2130968619, 2130968833, 2130969114,
            2130969115, 2130969444, 2130969549, 2130969739 };

    public static final int[] ARRAY_86 = { 16842926, 16843052,
            16843053, 16843054, 16843055, 16843056, 16843057, 2130969502,
            2130969593 };

    public static final int[] ARRAY_87 = { 2130969383, 2130969384,
            2130969385, 2130969386, 2130969387, 2130969388 };

    public static final int[] ARRAY_88 = { 2130968622, 2130968941,
            2130969403, 2130969405, 2130969470, 2130969754 };

    public static final int[] ARRAY_89 = { 2130969446, 2130969449 };

    public static final int[] ARRAY_90 = { 2130968625, 2130968902,
            2130969191, 2130969389, 2130969404, 2130969553 };

    public static final int[] ARRAY_91 = { 2130968920, 2130969192 };

    public static final int[] ARRAY_92 = { 2130969644, 2130969645,
            2130969646 };

    public static final int[] ARRAY_93 = { 16843093, 16843097,
            16843173, 2130969290, 2130969542 };

    /**
     * 14 ids, positions 0 to 13. Its first two, 2130968648 and 2130968961, also open ARRAY_21.
     */
    public static final int[] ARRAY_94 = { 2130968648, 2130968961,
            2130969133, 2130969134, 2130969141, 2130969142, 2130969146,
            2130969147, 2130969149, 2130969161, 2130969162, 2130969163,
            2130969172, 2130969374 };

    public static final int[] ARRAY_95 = { 2130969089, 2130969144,
            2130969375, 2130969455, 2130969461 };

    /**
     * 35 ids, positions 0 to 34. Four smaller values come first, so the first larger id,
     * 2130968676, is at position 4.
     */
    public static final int[] ARRAY_96 = { 16842931, 16842964,
            16842973, 16843039, 2130968676, 2130968933, 2130968934,
            2130968952, 2130968961, 2130969089, 2130969134, 2130969138,
            2130969140, 2130969141, 2130969142, 2130969143, 2130969149,
            2130969150, 2130969151, 2130969152, 2130969153, 2130969154,
            2130969155, 2130969156, 2130969160, 2130969163, 2130969164,
            2130969374, 2130969542, 2130969545, 2130969594, 2130969595,
            2130969596, 2130969597, 2130969740 };

    public static final int[] ARRAY_97 = { 2130968761, 2130969643 };

    public static final int[] ARRAY_98 = { 2130968938, 2130968939,
            2130968940, 2130969262, 2130969332, 2130969339, 2130969409,
            2130969439, 2130969450, 2130969741, 2130969742, 2130969743 };

    public static final int[] ARRAY_99 = { 16843126, 16843465,
            2130969451 };

    public static final int[] ARRAY_100 = { 2130969581 };

    public static final int[] ARRAY_101 = { 16842972, 16843551,
            2130969230, 2130969404, 2130969792 };

    public static final int[] ARRAY_102 = { 2130969323 };

    public static final int[] ARRAY_103 = { 2130969378, 2130969787 };

    public static final int[] ARRAY_104 = { 2130969454, 2130969460 };

    public static final int[] ARRAY_105 = { 16842948, 16842987,
            16842993, 2130969015, 2130969016, 2130969017, 2130969018,
            2130969019, 2130969193, 2130969519, 2130969568, 2130969574 };

    public static final int[] ARRAY_106 = { 2130969129 };

    public static final int[] ARRAY_107 = { 2130968669 };

    public static final int[] ARRAY_108 = { 16842970, 16843039,
            16843296, 16843364, 2130968766, 2130968826, 2130968921,
            2130969086, 2130969116, 2130969190, 2130969506, 2130969507,
            2130969532, 2130969533, 2130969598, 2130969607, 2130969793 };

    public static final int[] ARRAY_109 = { 2130968851, 2130968852,
            2130968853, 2130968854, 2130968855, 2130968857, 2130968858,
            2130968859, 2130968860, 2130968861 };

    public static final int[] ARRAY_110 = { 2130968840, 2130968841,
            2130968842, 2130968843, 2130968844, 2130968845, 2130968846,
            2130969542, 2130969545, 2130969591, 2130969592 };

    public static final int[] ARRAY_111 = { 16842766, 16842788,
            16843078, 16843486, 16843487, 2130969087, 2130969088,
            2130969170, 2130969171, 2130969701, 2130969702, 2130969703,
            2130969704, 2130969705, 2130969709, 2130969710, 2130969711,
            2130969715, 2130969745, 2130969746, 2130969747, 2130969749 };

    public static final int[] ARRAY_112 = { 2130969564, 2130969565,
            2130969566 };

    public static final int[] ARRAY_113 = { 16843039, 2130968610,
            2130968623, 2130968645, 2130968648, 2130968649, 2130968961,
            2130969333 };

    public static final int[] ARRAY_114 = { 16842930, 16843126,
            16843131, 16843362, 2130969496 };

    public static final int[] ARRAY_115 = { 16842960, 2130968831 };

    /**
     * Same six ids in the same order as ARRAY_8. The two are separate arrays, so changing an
     * element of one leaves the other as it is.
     */
    public static final int[] ARRAY_116 = { 16843036, 16843156,
            16843157, 16843158, 16843532, 16843533 };

    /**
     * A single id, 16843161, which ARRAY_9 holds last and ARRAY_10 holds first.
     */
    public static final int[] ARRAY_117 = { 16843161 };

    public static final int[] ARRAY_118 = { 2130968922 };

    public static final int[] ARRAY_119 = { 16843044, 16843045,
            16843074, 2130969554, 2130969572, 2130969608, 2130969609,
            2130969611, 2130969706, 2130969707, 2130969708, 2130969744,
            2130969751, 2130969752 };

    public static final int[] ARRAY_120 = { 2130969785 };

    public static final int[] ARRAY_121 = { 16842754, 16842994,
            16843087 };

    /**
     * 26 ids, positions 0 to 25. Values run without a gap from 2130969612 to 2130969633, then
     * 2130969635 and 2130969637 to 2130969639.
     */
    public static final int[] ARRAY_122 = { 2130969612, 2130969613,
            2130969614, 2130969615, 2130969616, 2130969617, 2130969618,
            2130969619, 2130969620, 2130969621, 2130969622, 2130969623,
            2130969624, 2130969625, 2130969626, 2130969627, 2130969628,
            2130969629, 2130969630, 2130969631, 2130969632, 2130969633,
            2130969635, 2130969637, 2130969638, 2130969639 };

    /**
     * 16 ids: twelve from the smaller range, then four from the larger one, at positions 12 to 15.
     */
    public static final int[] ARRAY_123 = { 16842901, 16842902,
            16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130969062, 2130969071,
            2130969647, 2130969696 };

    public static final int[] ARRAY_124 = { 2130969691 };

    /**
     * 67 ids, positions 0 to 66, ending with 2130969606, so it has the same length as ARRAY_63.
     * Seven smaller values come first, so 2130968680 is at position 7.
     */
    public static final int[] ARRAY_125 = { 16842766, 16842906,
            16843039, 16843071, 16843088, 16843095, 16843098, 2130968680,
            2130968681, 2130968682, 2130968683, 2130968684, 2130968685,
            2130968686, 2130968687, 2130968688, 2130968689, 2130968690,
            2130968863, 2130968864, 2130968865, 2130968866, 2130968867,
            2130968868, 2130968967, 2130968968, 2130968969, 2130968970,
            2130968971, 2130968972, 2130968976, 2130968977, 2130968978,
            2130968979, 2130968980, 2130968981, 2130968982, 2130968985,
            2130969091, 2130969092, 2130969093, 2130969094, 2130969099,
            2130969100, 2130969101, 2130969102, 2130969465, 2130969466,
            2130969467, 2130969468, 2130969469, 2130969490, 2130969491,
            2130969492, 2130969499, 2130969500, 2130969501, 2130969542,
            2130969545, 2130969576, 2130969577, 2130969578, 2130969579,
            2130969580, 2130969604, 2130969605, 2130969606 };

    public static final int[] ARRAY_126 = { 16842804, 2130968973,
            2130968974 };

    /**
     * 30 ids, positions 0 to 29. Two smaller values come first.
     */
    public static final int[] ARRAY_127 = { 16842927, 16843072,
            2130968699, 2130968774, 2130968775, 2130968834, 2130968835,
            2130968836, 2130968837, 2130968838, 2130968839, 2130969284,
            2130969286, 2130969334, 2130969374, 2130969433, 2130969434,
            2130969496, 2130969599, 2130969601, 2130969602, 2130969718,
            2130969722, 2130969723, 2130969724, 2130969725, 2130969726,
            2130969727, 2130969729, 2130969730 };

    public static final int[] ARRAY_128 = { 16842804, 16842904,
            16842965, 16842998, 16843071, 16843072, 16843087, 2130968648 };

    /**
     * Eleven ids, all from the smaller range. They equal the first twelve of ARRAY_58 minus
     * 16843551.
     */
    public static final int[] ARRAY_129 = { 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840 };

    public static final int[] ARRAY_130 = { 16842960, 2130968638,
            2130968828, 2130968829, 2130968956, 2130969192, 2130969401,
            2130969470, 2130969575, 2130969753, 2130969755 };

    public static final int[] ARRAY_131 = { 2130968831, 2130969515,
            2130969516, 2130969517, 2130969518 };

    public static final int[] ARRAY_132 = { 16842752, 16842970,
            2130969456, 2130969459, 2130969698 };

    /**
     * Three ids, all of which also occur in ARRAY_71.
     */
    public static final int[] ARRAY_133 = { 16842964, 2130968648,
            2130968649 };

    /**
     * A single id, 16842948, which is also the first entry of ARRAY_35, ARRAY_36, ARRAY_38 and
     * ARRAY_63.
     */
    public static final int[] ARRAY_134 = { 16842948 };

    /**
     * The last table, three ids at positions 0 to 2. 16842994 at position 1 also opens ARRAY_7.
     */
    public static final int[] ARRAY_135 = { 16842960, 16842994,
            16842995 };

}
