package com.eltanix.cameras;

import android.content.Context;

/**
 * MenuFunctions.
 *
 */
public class MenuFunctions {

	/** 
	 * the instance.
	 */
	static MenuFunctions theInstance;
	
	/**
	 * CTOR.
	 * @param context Context.
	 */
	private MenuFunctions(Context context){
		
	}
	
	/**
	 * @return instance.
	 */
	public static MenuFunctions getInstance(){
		// Created lazily on the first call, with no synchronization. The constructor gets null, so
		// the instance holds no Context.
		if (theInstance == null){
			theInstance = new MenuFunctions(null);
		}
		return theInstance;
	}
	
	/**
	 * @return True always.
	 */
	public boolean logoff(){
		return true;
	}
	
	/**
	 * @return True always.
	 */
	public boolean saveCurentImage(){
		return true;
	}
	
	/**
	 * @return True always.
	 */
	public boolean takeNewImage(){
		return true;
	}
	
	/**
	 * @return True always.
	 */
	public boolean setting(){
		return true;
		
	}
}
