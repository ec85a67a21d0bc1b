/*
 * Holds a data block's owning filename, file version and dropped flag.
 */
package com.brivavex.tools.resource;

public class DataBlockInVfs {

	//此数据块所属文件的文件名
	public String filename = null;
	
	//此数据块所属文件对应的版本，可以更新，重新写入
	public int version = -1;
	
	//此数据块是否已被丢弃
	public boolean isDroped = false;
}
