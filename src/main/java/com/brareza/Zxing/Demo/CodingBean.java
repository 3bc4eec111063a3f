/*
 * Holds a fixed set of public int constants with distinct values, so code can compare them with
 * ==; the class has no state or methods.
 */
package com.brareza.Zxing.Demo;

/**
 * 常量类
 * 
 */
public class CodingBean {
	
	public static final int auto_focus = 0x7F000010;
	public static final int decode = 0x7F000011;
	public static final int decode_failed = 0x7F000012;
	public static final int decode_succeeded = 0x7F000013;
	public static final int encode_failed = 0x7F000014;
	public static final int encode_succeeded = 0x7F000015;
	public static final int launch_product_query = 0x7F000016;
	public static final int quit = 0x7F000017;
	public static final int restart_preview = 0x7F000018;
	public static final int return_scan_result = 0x7F000019;
	/**
	 * Hex numbering jumps from 0x7F000019 to 0x7F000020, skipping 0x7F00001A through 0x7F00001F,
	 * yet every value stays distinct.
	 */
	public static final int search_book_contents_failed = 0x7F000020;
	public static final int search_book_contents_succeeded = 0x7F000021;
	
}
