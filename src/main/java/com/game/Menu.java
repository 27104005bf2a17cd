package com.game;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * RMS-record accessor for the game's save data. Each method opens and closes the store around
 * a single RMS call. Read and write failures return null, -1 or false instead of throwing.
 */
public final class Menu {
  private RecordStore store;

  /** RMS store name; names longer than 32 characters are rejected. */
  private String storeName;

  /** Record count from the last getRecordCount(). */
  private int recordCount;

  public Menu(String name) {
    this.storeName = name;
  }

  /** Opens the store and returns its record count; keeps the last cached value if the store cannot be opened or reports it is not open. */
  public final int getRecordCount() {
    try {
      // If the store cannot be opened or reports it is not open, the previous cached count is returned.
      if (!this.openStore()) {
        return this.recordCount;
      }

      this.recordCount = this.store.getNumRecords();
    } catch (RecordStoreNotOpenException ex) {
      ex.printStackTrace();
    } finally {
      // The store is closed after every call. closeStore() swallows its own errors.
      this.closeStore();
    }

    return this.recordCount;
  }

  /** Returns the bytes of the record at {@code id}, or null if the store could not be read or the id is invalid. */
  public final byte[] readRecord(int id) {
    byte[] data;
    try {
      if (!this.openStore()) {
        return null;
      }

      // RMS record ids start at 1. An invalid id throws, and the catch below turns that into null.
      data = this.store.getRecord(id);
    } catch (RecordStoreNotOpenException ex) {
      return null;
    } catch (Exception ex) {
      return null;
    } finally {
      this.closeStore();
    }

    return data;
  }

  /**
   * Appends {@code data} as a new record. Returns the new record id, or -1 when there is not
   * enough space or access fails.
   */
  public final int addRecord(byte[] data) {
    int rid = -1;
    try {
      if (!this.openStore()) {
        return -1;
      }

      // If the free space is smaller than the data, nothing is written and -1 is returned. A null
      // data argument throws and also gives -1.
      if (this.store.getSizeAvailable() >= data.length) {
        rid = this.store.addRecord(data, 0, data.length);
      }
    } catch (RecordStoreNotOpenException ex) {
      rid = -1;
    } catch (Exception ex) {
      rid = -1;
    } finally {
      this.closeStore();
    }

    return rid;
  }

  /**
   * Overwrites record {@code id} with {@code data}; returns false on failure.
   */
  public final boolean writeRecord(int id, byte[] data) {
    // When opening fails, the method returns before the try block, so closeStore() is not reached.
    if (!this.openStore()) {
      return false;
    } else {
      try {
        this.store.setRecord(id, data, 0, data.length);
      } catch (Exception ex) {
        return false;
      } finally {
        this.closeStore();
      }

      return true;
    }
  }

  private boolean openStore() {
    // 32 characters is the RMS limit for store names. closeStore() applies the same check, so an
    // overlong name never touches the store.
    if (this.storeName.length() > 32) {
      return false;
    } else {
      try {
        // true creates the store if it does not exist yet.
        this.store = RecordStore.openRecordStore(this.storeName, true);
        return true;
      } catch (Exception ex) {
        return false;
      }
    }
  }

  private boolean closeStore() {
    if (this.storeName.length() > 32) {
      return false;
    } else {
      try {
        this.store.closeRecordStore();
        // The store reference is dropped so that every call opens the store afresh.
        this.store = null;
        return true;
      } catch (Exception ex) {
        return false;
      }
    }
  }
}
