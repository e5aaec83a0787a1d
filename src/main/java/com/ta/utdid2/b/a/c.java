/*
 * Keeps key-value pairs in two mirrored copies. One is the app's SharedPreferences under prefName;
 * the other is a store built from the directory dirName under the external storage root. The
 * constructor checks whether external storage is readable or writable and opens both copies. It
 * then copies one over the other, deciding by the "t" stamp, or by the "t2" stamp when
 * preferExternal is set, and writes "t2" when the stamps differ. putString and remove stage
 * changes on lazily opened editors for both copies, and commit writes them, stamps "t" and reopens
 * the copies. getString reads the internal copy first and falls back to the external one.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Iterator;
import java.util.Map.Entry;

public class c {
   /**
    * Preference name; commit reuses it to reopen both copies.
    */
   private String a;
   /**
    * Directory name under the external storage root; commit reuses it when the external copy has
    * to be created later.
    */
   private String b;
   private boolean c;
   /**
    * True when external storage is mounted, either read-only or writable.
    */
   private boolean d;
   /**
    * True only when external storage is mounted writable; b_4 opens an external editor only in
    * that case.
    */
   private boolean e;
   /**
    * Internal SharedPreferences; this is null when there is no context.
    */
   private SharedPreferences a_4;
   private b a_5;
   private Editor a_6;
   /**
    * Pending editor for the external copy, opened by b_4 or commit.
    */
   private b.a_2 a_7;
   private Context mContext;
   private d a_8;
   /**
    * preferExternal makes "t2" instead of "t" decide which copy wins, and stops commit from
    * writing "t".
    */
   private boolean f_2;

   public c(Context context, String dirName, String prefName, boolean shared, boolean preferExternal) {
      this.a = "";
      this.b = "";
      this.c = false;
      this.d = false;
      this.e = false;
      this.a_4 = null;
      this.a_5 = null;
      this.a_6 = null;
      this.a_7 = null;
      this.mContext = null;
      this.a_8 = null;
      this.f_2 = false;
      this.c = shared;
      this.f_2 = preferExternal;
      this.a = prefName;
      this.b = dirName;
      this.mContext = context;
      // Stays 0 without a context, so there is no internal stamp to compare.
      long internalTime = 0L;
      if(context != null) {
         this.a_4 = context.getSharedPreferences(prefName, 0);
         internalTime = this.a_4.getLong("t", 0L);
      }

      String state = null;

      // Any exception leaves state null, which the next check treats as no external storage.
      try {
         state = Environment.getExternalStorageState();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      if(f.isEmpty(state)) {
         this.d = false;
         this.e = false;
      } else if(state.equals("mounted")) {
         this.e = true;
         this.d = true;
      } else if(state.equals("mounted_ro")) {
         this.d = true;
         this.e = false;
      } else {
         this.d = false;
         this.e = false;
      }

      // stamps of the internal and the external copy, compared below to decide whether "t2" is refreshed
      long localStamp = internalTime;
      long externalStamp = 0L;
      // The external copy is opened only when storage is at least readable, a context exists and
      // dirName is non-empty. Otherwise a_5 stays null and externalStamp stays 0.
      if((this.d || this.e) && context != null && !f.isEmpty(dirName)) {
         this.a_8 = this.a(dirName);
         if(this.a_8 != null) {
            try {
               this.a_5 = this.a_8.a(prefName, 0);
               long externalTime = this.a_5.getLong("t", 0L);
               externalStamp = externalTime;
               // The copy with the later "t" wins, and on a tie the internal copy overwrites the
               // external one. The target is reopened after each copy so that later reads see the
               // copied values.
               if(!preferExternal) {
                  if(internalTime > externalTime) {
                     this.a(this.a_4, this.a_5);
                     this.a_5 = this.a_8.a(prefName, 0);
                  } else if(internalTime < externalTime) {
                     this.a(this.a_5, this.a_4);
                     this.a_4 = context.getSharedPreferences(prefName, 0);
                  } else if(internalTime == externalTime) {
                     this.a(this.a_4, this.a_5);
                     this.a_5 = this.a_8.a(prefName, 0);
                  }
               } else {
                  // Here the smaller non-zero "t2" wins. For example, internal 100 against
                  // external 200 copies internal over external. A zero stamp loses to a non-zero
                  // one, and equal stamps copy internal over external.
                  localStamp = this.a_4.getLong("t2", 0L);
                  externalStamp = this.a_5.getLong("t2", 0L);
                  if(localStamp < externalStamp && localStamp > 0L) {
                     this.a(this.a_4, this.a_5);
                     this.a_5 = this.a_8.a(prefName, 0);
                  } else if(localStamp > externalStamp && externalStamp > 0L) {
                     this.a(this.a_5, this.a_4);
                     this.a_4 = context.getSharedPreferences(prefName, 0);
                  } else if(localStamp == 0L && externalStamp > 0L) {
                     this.a(this.a_5, this.a_4);
                     this.a_4 = context.getSharedPreferences(prefName, 0);
                  } else if(externalStamp == 0L && localStamp > 0L) {
                     this.a(this.a_4, this.a_5);
                     this.a_5 = this.a_8.a(prefName, 0);
                  } else if(localStamp == externalStamp) {
                     this.a(this.a_4, this.a_5);
                     this.a_5 = this.a_8.a(prefName, 0);
                  }
               }
            } catch (Exception ignored) {
               // the stamps read so far are kept
            }
         }
      }

      // Writes the current time to "t2" in both copies when the compared stamps differ or are both
      // zero. With preferExternal, only the both-zero case writes. For example, without
      // preferExternal, internal "t" 500 and external "t" 300 differ, so both copies get a fresh
      // "t2" even after being synced.
      if(localStamp != externalStamp || localStamp == 0L && externalStamp == 0L) {
         long now = System.currentTimeMillis();
         if(!this.f_2 || this.f_2 && localStamp == 0L && externalStamp == 0L) {
            if(this.a_4 != null) {
               Editor editor = this.a_4.edit();
               editor.putLong("t2", now);
               editor.commit();
            }

            try {
               if(this.a_5 != null) {
                  b.a_2 externalEditor = this.a_5.a();
                  externalEditor.a("t2", now);
                  externalEditor.commit();
               }
            } catch (Exception ignored) {
            }
         }
      }

   }

   /**
    * Also caches the new store in a_8, which commit later uses to reopen the external copy.
    */
   private d a(String dirName) {
      File dir = this.a_4(dirName);
      d store;
      if(dir != null) {
         this.a_8 = new d(dir.getAbsolutePath());
         store = this.a_8;
      } else {
         store = null;
      }

      return store;
   }

   /**
    * Builds the path root/dirName under the external storage directory and creates missing
    * directories with mkdirs, whose result is not checked.
    */
   private File a_4(String dirName) {
      File root = Environment.getExternalStorageDirectory();
      File dir;
      if(root != null) {
         dir = new File(String.format("%s%s%s", new Object[]{root.getAbsolutePath(), File.separator, dirName}));
         if(!dir.exists()) {
            dir.mkdirs();
         }
      } else {
         dir = null;
      }

      return dir;
   }

   /**
    * Copies every String, int, long, float and boolean entry of the source into the target through
    * one editor and commits once. Entries of other types are skipped, and nothing happens if
    * either side or the editor is null.
    */
   private void a(SharedPreferences source, b target) {
      if(source != null && target != null) {
         b.a_2 editor = target.a();
         if(editor != null) {
            editor.b();
            Iterator iterator = source.getAll().entrySet().iterator();

            while(iterator.hasNext()) {
               Entry entry = (Entry)iterator.next();
               String key = (String)entry.getKey();
               Object value = entry.getValue();
               if(value instanceof String) {
                  editor.a(key, (String)value);
               } else if(value instanceof Integer) {
                  editor.a(key, ((Integer)value).intValue());
               } else if(value instanceof Long) {
                  editor.a(key, ((Long)value).longValue());
               } else if(value instanceof Float) {
                  editor.a(key, ((Float)value).floatValue());
               } else if(value instanceof Boolean) {
                  editor.a(key, ((Boolean)value).booleanValue());
               }
            }

            editor.commit();
         }

      }
   }

   /**
    * Same copy in the other direction. clear() runs first, so keys absent from the source are
    * removed from the internal copy.
    */
   private void a(b source, SharedPreferences target) {
      if(source != null && target != null) {
         Editor editor = target.edit();
         if(editor != null) {
            editor.clear();
            Iterator iterator = source.getAll().entrySet().iterator();

            while(iterator.hasNext()) {
               Entry entry = (Entry)iterator.next();
               String key = (String)entry.getKey();
               Object value = entry.getValue();
               if(value instanceof String) {
                  editor.putString(key, (String)value);
               } else if(value instanceof Integer) {
                  editor.putInt(key, ((Integer)value).intValue());
               } else if(value instanceof Long) {
                  editor.putLong(key, ((Long)value).longValue());
               } else if(value instanceof Float) {
                  editor.putFloat(key, ((Float)value).floatValue());
               } else if(value instanceof Boolean) {
                  editor.putBoolean(key, ((Boolean)value).booleanValue());
               }
            }

            editor.commit();
         }

      }
   }

   /**
    * Returns false when there is no external copy. Otherwise it returns a_5.a_4(), and commits all
    * pending edits when that is false.
    */
   private boolean b() {
      boolean result;
      if(this.a_5 != null) {
         result = this.a_5.a_4();
         if(!result) {
            this.commit();
         }
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Opens the pending editors on the first write: the internal one whenever prefs exist, and the
    * external one only when storage was writable at construction.
    */
   private void b_4() {
      if(this.a_6 == null && this.a_4 != null) {
         this.a_6 = this.a_4.edit();
      }

      if(this.e) {
         if(this.a_7 == null && this.a_5 != null) {
            this.a_7 = this.a_5.a();
         }
      }

      this.b();
   }

   public void putString(String key, String value) {
      // Empty keys and the reserved "t" key are ignored, so callers cannot overwrite the commit
      // stamp. Values reach both copies only on commit.
      if(!f.isEmpty(key) && !key.equals("t")) {
         this.b_4();
         if(this.a_6 != null) {
            this.a_6.putString(key, value);
         }

         if(this.a_7 != null) {
            this.a_7.a(key, value);
         }
      }

   }

   public void remove(String key) {
      // Same guard as putString; the removal waits on both editors until commit.
      if(!f.isEmpty(key) && !key.equals("t")) {
         this.b_4();
         if(this.a_6 != null) {
            this.a_6.remove(key);
         }

         if(this.a_7 != null) {
            this.a_7.a(key);
         }
      }

   }

   /**
    * Without preferExternal, the internal editor is stamped with "t" before committing; the
    * constructor compares that value on the next start. Both editors stay open, so later writes
    * reuse them.
    */
   public boolean commit() {
      boolean result = true;
      long now = System.currentTimeMillis();
      if(this.a_6 != null) {
         if(!this.f_2 && this.a_4 != null) {
            this.a_6.putLong("t", now);
         }

         if(!this.a_6.commit()) {
            result = false;
         }
      }

      if(this.a_4 != null && this.mContext != null) {
         this.a_4 = this.mContext.getSharedPreferences(this.a, 0);
      }

      String state = null;

      try {
         state = Environment.getExternalStorageState();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      if(!f.isEmpty(state)) {
         if(state.equals("mounted")) {
            // If no external copy was opened at construction and storage is now writable, the copy
            // is created here. It is synced internal over external, or external over internal with
            // preferExternal, and then given an editor. Edits staged before this point are not
            // written to it in this pass.
            if(this.a_5 == null) {
               d store = this.a(this.b);
               if(store != null) {
                  this.a_5 = store.a(this.a, 0);
                  if(!this.f_2) {
                     this.a(this.a_4, this.a_5);
                  } else {
                     this.a(this.a_5, this.a_4);
                  }

                  this.a_7 = this.a_5.a();
               }
            } else if(this.a_7 != null && !this.a_7.commit()) {
               result = false;
            }
         }

         // reload the external copy
         if(state.equals("mounted") || state.equals("mounted_ro") && this.a_5 != null) {
            // Because && binds tighter than ||, a writable mount always reloads, while a read-only
            // one reloads only when an external copy exists. Reloading also needs a_8, which only
            // a(dirName) sets.
            try {
               if(this.a_8 != null) {
                  this.a_5 = this.a_8.a(this.a, 0);
               }
            } catch (Exception ignored) {
            }
         }
      }

      return result;
   }

   public String getString(String key) {
      // b() may commit pending edits first. An empty internal value counts as missing and falls
      // through to the external copy, and "" is returned when neither copy has the key.
      this.b();
      String value;
      if(this.a_4 != null) {
         value = this.a_4.getString(key, "");
         if(!f.isEmpty(value)) {
            return value;
         }
      }

      if(this.a_5 != null) {
         value = this.a_5.getString(key, "");
      } else {
         value = "";
      }

      return value;
   }
}
