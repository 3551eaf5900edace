/*
 * Keeps the black and white rule lists in one process-wide object that is loaded lazily from a
 * file in the app's private directory and rewritten in full by Java serialization after every
 * successful change. create, update, delete and deleteAll validate their input, edit a list and
 * then call save, returning one of the STORAGE_ status codes, while readers get copies of items.
 * Duplicate checks search both lists through AntiSpamItem.equals, so one rule cannot sit in both
 * lists. load and save both derive the file name through decryptString with the same key.
 */
package com.evvania.free.antispam;

import android.content.Context;

import com.evvania.kmsshared.KMSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Enumeration;
import java.util.Vector;

import app.core.StorageEnumeration;

public class AntiSpamStorage implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int STORAGE_GOOD = 0;
    public static final int STORAGE_FAIL = 1;
    public static final int STORAGE_ITEM_ALREADY_EXISTS = 2;
    public static final int STORAGE_CANT_FIND_ITEM = 3;
    public static final int STORAGE_INVALID_ITEM = 4;
    
    /**
     * Null until the first instance() call, which loads it from disk; later calls return this
     * cached object.
     */
    private static AntiSpamStorage mInstance = null;
    
    private Vector<AntiSpamItem> mBlackItems;
    private Vector<AntiSpamItem> mWhiteItems;
    
    public static AntiSpamStorage instance(){
    	if(mInstance == null){
    		mInstance = load();
    	}
    	return mInstance;
    }
    
    private AntiSpamStorage(){
    	mBlackItems = new Vector<AntiSpamItem>();
    	mWhiteItems = new Vector<AntiSpamItem>();
    }
    
    /**
     * Any failure yields an empty storage rather than an error, so a missing, empty or unreadable
     * file starts both lists empty.
     */
    private static AntiSpamStorage load() {
        Context context = KMSApplication.context;
        File directoryFile = context.getDir("", Context.MODE_PRIVATE);
        byte key = encryptedFileNameBytes[11];
        File antispamFoldersFile = new File(directoryFile, decryptString(key, key, key).intern());
        
        FileInputStream fileInputStream = null;
        
        try {
            fileInputStream = new FileInputStream(antispamFoldersFile);
        } catch (FileNotFoundException e) {
            // Probably there is no such file yet
        	try {
                // Creates an empty file; on the next load the ObjectInputStream constructor cannot
                // read a stream header from it, which falls through to a new empty storage.
                antispamFoldersFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        
        if (fileInputStream == null) {
        	return new AntiSpamStorage();
        }
    
        ObjectInputStream objInputStream = null;
        try {
        	objInputStream = new ObjectInputStream(fileInputStream);
        }
        catch (StreamCorruptedException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        
        if (objInputStream == null) {
        	try {
        		fileInputStream.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	return new AntiSpamStorage();
        }
        
        AntiSpamStorage storage = null;
        
        try {
        	// Restores both vectors together, since save writes the whole object.
        	storage = (AntiSpamStorage) objInputStream.readObject();
        }
        catch (OptionalDataException e) {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
        	try {
        		objInputStream.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
        
        return storage != null ? storage : new AntiSpamStorage();
    } 
    
    public int create(AntiSpamItem item){
    	if(!checkItemValid(item)){
    		return STORAGE_INVALID_ITEM;
    	}
    	
    	if(checkItemExists(item)){
    		return STORAGE_ITEM_ALREADY_EXISTS;
    	}
    	
    	if(item.mItemType == AntiSpamItem.BLACK_ITEM){
    		mBlackItems.addElement(item);
    	}else if(item.mItemType == AntiSpamItem.WHITE_ITEM){
    		mWhiteItems.addElement(item);
    	}else{
    		return STORAGE_INVALID_ITEM;
    	}
    	
    	// The item is already in the in-memory list here, so a STORAGE_FAIL result leaves memory
    	// and file out of step until the next successful save.
    	return save();
    }
    
    public int update(int itemType, int index, AntiSpamItem item){
    	if(!checkItemValid(item)){
    		return STORAGE_INVALID_ITEM;
    	}
    	
    	Vector<AntiSpamItem> vector = null;
    	
    	// The item must stay in the list it came from; a type change is rejected as
    	// STORAGE_INVALID_ITEM rather than moving the rule.
    	if(itemType == AntiSpamItem.BLACK_ITEM && item.mItemType == AntiSpamItem.BLACK_ITEM){
    		vector = mBlackItems;
    	}else if(itemType == AntiSpamItem.WHITE_ITEM && item.mItemType == AntiSpamItem.WHITE_ITEM){
    		vector = mWhiteItems;
    	}
    	
    	if(vector == null){
    		return STORAGE_INVALID_ITEM;
    	}
    	
    	if(index < 0 || index >= vector.size()){
    		return STORAGE_CANT_FIND_ITEM;
    	}
    	
    	// The slot being replaced is skipped, so saving an unchanged item does not report it as
    	// its own duplicate.
    	if(checkItemExists(item, itemType, index)){
    		return STORAGE_ITEM_ALREADY_EXISTS;
    	}
    	
    	vector.setElementAt(item, index);
    	
    	return save();
    }
    
    public int delete(int itemType, int index){
    	Vector<AntiSpamItem> vector = null;
    	
    	if(itemType == AntiSpamItem.BLACK_ITEM){
    		vector = mBlackItems;
    	}else if(itemType == AntiSpamItem.WHITE_ITEM){
    		vector = mWhiteItems;
    	}
    	
    	if(vector == null){
    		return STORAGE_INVALID_ITEM;
    	}
    	
    	if(index < 0 || index >= vector.size()){
    		return STORAGE_CANT_FIND_ITEM;
    	}
    	
    	// Later items shift down one place, so indexes callers hold past this point now refer to
    	// different items.
    	vector.removeElementAt(index);
    	
    	return save();
    }
    
    public int deleteAll(int itemType){
    	Vector<AntiSpamItem> vector = null;
    	
    	if(itemType == AntiSpamItem.BLACK_ITEM){
    		vector = mBlackItems;
    	}else if(itemType == AntiSpamItem.WHITE_ITEM){
    		vector = mWhiteItems;
    	}
    	
    	if(vector == null){
    		return STORAGE_INVALID_ITEM;
    	}
    	
    	vector.removeAllElements();
    	
    	return save();
    }
    
    /**
     * For black or white, the enumeration runs over copies taken now, so later edits do not affect
     * it; any other value hands this storage to StorageEnumeration.
     */
    public Enumeration<AntiSpamItem> getIterator(int itemTypes) {
    	switch (itemTypes) {
		case AntiSpamItem.BLACK_ITEM:{
			Vector<AntiSpamItem> tmp = new Vector<AntiSpamItem>();
			for(int i = 0; i < mBlackItems.size(); i++){
				tmp.addElement(new AntiSpamItem(mBlackItems.elementAt(i)));
			}
			return tmp.elements();
		}
		case AntiSpamItem.WHITE_ITEM:{
			Vector<AntiSpamItem> tmp = new Vector<AntiSpamItem>();
			for(int i = 0; i < mWhiteItems.size(); i++){
				tmp.addElement(new AntiSpamItem(mWhiteItems.elementAt(i)));
			}
			return tmp.elements();
		}
		default:
			return new StorageEnumeration(this);
		}
    }
    
    public int getCount(int itemType){
    	switch (itemType) {
		case AntiSpamItem.BLACK_ITEM:
			return mBlackItems.size();
		case AntiSpamItem.WHITE_ITEM:
			return mWhiteItems.size();
		default:
			// Unknown types count as empty instead of returning a status code.
			return 0;
		}
    }
    
    /**
     * Unlike the mutators, bad arguments throw rather than return a status code; the returned item
     * is a copy.
     */
    public AntiSpamItem getItem(int itemType, int index){
    	Vector<AntiSpamItem> vector = null;
    	
    	if(itemType == AntiSpamItem.BLACK_ITEM){
    		vector = mBlackItems;
    	}else if(itemType == AntiSpamItem.WHITE_ITEM){
    		vector = mWhiteItems;
    	}
    	
    	if(vector == null){
    		throw new IllegalArgumentException(); 
    	}
    	
    	if(index < 0 || index >= vector.size()){
    		throw new IndexOutOfBoundsException(); 
    	}
    	
    	return new AntiSpamItem(vector.elementAt(index));
    }
    
    private int save(){
    	Context context = KMSApplication.context;
		File directoryFile = context.getDir("", Context.MODE_PRIVATE);
		byte key = encryptedFileNameBytes[11];
		// Must resolve to the same file as load, so the key and table have to stay in step for
		// both.
		File antispamFoldersFile = new File(directoryFile, decryptString(key, key, key).intern());
		
		FileOutputStream fileOutputStream = null;
		try
        {
			fileOutputStream = new FileOutputStream(antispamFoldersFile);
			ObjectOutputStream objOutputStream = new ObjectOutputStream(fileOutputStream);
			// Writes the whole storage, both lists included, replacing the previous file contents.
			objOutputStream.writeObject(this);
			objOutputStream.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return STORAGE_FAIL; 
        }
        catch (IOException e) {
            e.printStackTrace();
            return STORAGE_FAIL;
        }
        finally {
        	if (fileOutputStream != null) {
        		try {
        			fileOutputStream.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
		
		return STORAGE_GOOD;
    }
  
    /**
     * Zero event types would make equals false against every item, so duplicates could never be
     * detected; zero fields would leave nothing to match on.
     */
    private boolean checkItemValid(AntiSpamItem item){
    	if(item == null){
    		return false;
    	}
    	
    	if(item.mCellEventTypes == 0){
			return false;
		}

		if(item.mCellValidFields == 0){
			return false;
		}
		
		if(item.mItemType != AntiSpamItem.WHITE_ITEM && item.mItemType != AntiSpamItem.BLACK_ITEM){
			return false;
		}
    	
		return true;
    }
    
    public boolean checkItemExists(AntiSpamItem item){
    	// An index of -1 matches no position, so nothing is skipped in either list.
    	return checkItemExists(item, -1, -1);
    }
    
    public boolean checkItemExists(AntiSpamItem item, int originalItemType, int indexToIgnore){
    	// Both lists are always searched; the index is ignored only in the item's own list
    	int blackIndexToIgnore = -1;
    	int whiteIndexToIgnore = -1;
    	
    	switch (originalItemType) {
		case AntiSpamItem.BLACK_ITEM:
			blackIndexToIgnore = indexToIgnore;
			break;
		case AntiSpamItem.WHITE_ITEM:
			whiteIndexToIgnore = indexToIgnore;
			break;
		}
    	
    	return checkItemExists(mBlackItems, item, blackIndexToIgnore)
    			|| checkItemExists(mWhiteItems, item, whiteIndexToIgnore);
    }
    
	/**
	 * Calls equals on the stored item with the candidate as argument; the first match ends the
	 * scan.
	 */
	private boolean checkItemExists(Vector<AntiSpamItem> vector, AntiSpamItem item, int indexToIgnore){
		for(int i = 0; i < vector.size(); i++){
			AntiSpamItem curItem = vector.elementAt(i);
			if(i == indexToIgnore){
				continue;
			}
			if(curItem.equals(item)){
				return true;
			}
		}
		
		return false;
	}
	
	private static final String FILE_NAME = "antispamfolders.dat";
	private static final byte encryptedFileNameBytes[] = new byte[] {
		78, 116, -37, -77, -20, -13, 4, -17, -4, 8, -19, 0, -16, -4, 1, -8, 
		-20, -8, 62, -61, -4, -26
	};
	private static int decryptionSeed = 198;
	
	/**
	 * Builds the name byte by byte: startKey sets the first byte, offsetKey picks the first table
	 * entry, and each later byte is the previous one minus the next table entry minus 7, until the
	 * count set by lengthKey is reached. The bytes become a String through the high-byte
	 * constructor with high byte 0.
	 */
	private static String decryptString(int lengthKey, int offsetKey, int startKey) {
		int current = startKey * 3 + 97;
		int offset = offsetKey * 3 + 4;
		int count = 0;
		int length = 19 - lengthKey * 2;
		byte source[] = encryptedFileNameBytes;
		byte result[] = new byte[length];
		if(source == null) {
			current = length + -offset - 7;
			offset++;
		}
		while(true) {
			result[count++] = (byte) current;
			if(count == length) {
				return new String(result, 0);
			}
			current = current + -source[offset] - 7;
			offset++;
		}
	}
	
}
