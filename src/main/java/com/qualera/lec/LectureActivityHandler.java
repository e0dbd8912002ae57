/*
 * Tracks one user's progress through lecture materials and keeps it saved. Materials come from a
 * LectureSource and are grouped by chapter. Each material's LectureActivity record lives in
 * progressByItem, which load fills from storage, and focus and play time are added from Clock
 * timestamps. Other methods put session snapshots in a response cache, record playback positions
 * in PlaybackRecord, keep chat history as PendingUpload rows, and build summary reports on a
 * background task. Construct the handler, then call load before any method that reads or changes
 * the current material's activity.
 */
package com.qualera.lec;

import P3.ContentCatalog;
import P3.SessionSnapshot;
import P3.LectureMaterial;
import P3.LectureSource;
import P3.PlaybackState;

import V3.AppPreferences;
import helpers.BackgroundTask;
import V3.Clock;
import V3.DialogHelper;
import V3.Hashing;

import O3.CacheEntry;
import O3.ResponseCache;

import data.AppDataManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualera.ai.AiRecord;
import com.qualera.db.AppDB;
import com.qualera.db.LectureActivity;
import com.qualera.db.PendingUpload;
import com.qualera.db.PlaybackRecord;
import com.qualera.db.ProfileRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LectureActivityHandler {
   private ContentCatalog catalog;
   private LectureSource lectureSource;
   private String prefix = "";
   /**
    * Chapter names in the order they first appear in the filtered list. regroup rebuilds it, and
    * every name is also a key of itemsByChapter.
    */
   private List chapters;
   private String userId;
   private Map itemsByChapter;
   /**
    * Maps each LectureMaterial to its LectureActivity. It stays empty until load completes, and
    * onRecordsLoaded then replaces the whole map rather than merging into it.
    */
   private Map progressByItem;
   /**
    * Start of the open focus interval, as Clock.now() cast to int. 0 means no interval is open, so
    * the next addFocusTime call only opens one.
    */
   private int focusStartTime;
   private int playStartTime;
   /**
    * Set by resumeTimer and cleared by pauseTimer. recordView adds play time only while this is
    * true.
    */
   private boolean playing;
   /**
    * The list for the current filter, which isFirst and isLast search. attach and regroup replace
    * it with a new list.
    */
   private List orderedItems;
   private String chapterFilter;

   public LectureActivityHandler(ContentCatalog catalog, LectureSource source) {
      this.chapters = new ArrayList();
      this.userId = "";
      this.itemsByChapter = new HashMap();
      this.progressByItem = new HashMap();
      this.focusStartTime = 0;
      this.playStartTime = 0;
      this.playing = false;
      this.orderedItems = new ArrayList();
      this.chapterFilter = "";
      // The user id is read once here. keyFor uses this stored value, while getUserName asks the
      // profile again on each call.
      this.userId = ProfileRepository.getInstance().userId;
      this.catalog = catalog;
      AppPreferences preferences = AppPreferences.getInstance();
      // This restores catalog state from the same preference key that save writes.
      catalog.lectureCatalog.restore(preferences.getString("lecture_state_data"));
      // attach loads the unfiltered list but does not fill chapters. That happens only after
      // load or setClassFilter.
      this.attach(source);
   }

   /**
    * Rebuilds the chapter grouping from lecturesFor(chapterFilter) and also replaces orderedItems.
    * For example, materials m1, m2, m3 in chapters A, B, A give chapters [A, B], with A mapped to
    * [m1, m3] and B mapped to [m2].
    */
   private void regroup() {
      this.itemsByChapter.clear();
      this.chapters.clear();
      List<LectureMaterial> materials = this.lectureSource.lecturesFor(this.chapterFilter);
      this.orderedItems = materials;
      Iterator iterator = materials.iterator();

      while(iterator.hasNext()) {
         LectureMaterial material = (LectureMaterial)iterator.next();
         String chapter = material.chapter;
         if(!this.chapters.contains(chapter)) {
            this.chapters.add(chapter);
            this.itemsByChapter.put(chapter, new ArrayList());
         }

         ((List)this.itemsByChapter.get(chapter)).add(material);
      }

   }

   /**
    * When an interval is open and a material is given, adds the time since playStartTime to that
    * material's activeTimeSpent. It then restarts the interval at now, so the same seconds are
    * never counted twice. With a start of 1000 and a now of 1030, it adds 30. With a null material
    * it only restarts the interval, and the elapsed time goes to no record.
    */
   private void addPlayTime(LectureMaterial material) {
      if(this.playStartTime != 0 && material != null) {
         LectureActivity activity = (LectureActivity)this.progressByItem.get(material);
         int now = (int)Clock.now();
         activity.activeTimeSpent += now - this.playStartTime;
         this.playStartTime = now;
      } else {
         this.playStartTime = (int)Clock.now();
      }

   }

   /**
    * Works like addPlayTime but adds to timeSpent. Because the interval always restarts at now,
    * focus time also counts the time between calls while playback is paused.
    */
   private void addFocusTime(LectureMaterial material) {
      if(this.focusStartTime != 0 && material != null) {
         LectureActivity activity = (LectureActivity)this.progressByItem.get(material);
         int now = (int)Clock.now();
         activity.timeSpent += now - this.focusStartTime;
         this.focusStartTime = now;
      } else {
         this.focusStartTime = (int)Clock.now();
      }

   }

   public boolean setProgress(int level) {
      return this.setProgress(level, null);
   }

   /**
    * Caps the level at 100 and stores it only when it raises the stored level. For example, with
    * 40 stored, a level of 120 stores 100 and returns true, and a later level of 90 returns false.
    * A lower or negative level never lowers the stored value.
    */
   public boolean setProgress(int level, LectureMaterial material) {
      LectureMaterial target = material == null ? this.lectureSource.current() : material;
      int capped = Math.min(100, level);
      // The target needs an entry in progressByItem, which load fills. Until then get
      // returns null.
      LectureActivity activity = (LectureActivity)this.progressByItem.get(target);
      if(activity.completionLevel < capped) {
         activity.completionLevel = capped;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Restarts the play interval at now, so time spent paused is not added to activeTimeSpent. An
    * already open focus interval keeps running.
    */
   public void resumeTimer() {
      this.playing = true;
      int now = (int)Clock.now();
      this.playStartTime = now;
      if(this.focusStartTime == 0) {
         this.focusStartTime = now;
      }

   }

   /**
    * Closes both intervals for the current material, which also restarts them at now, and saves
    * that material's activity without a callback.
    */
   public void pauseTimer() {
      this.playing = false;
      LectureMaterial material = this.lectureSource.current();
      this.addFocusTime(material);
      this.addPlayTime(material);
      LectureActivity activity = (LectureActivity)this.progressByItem.get(material);
      LectureActivity.saveAsync(activity, null);
   }

   public void recordView(LectureMaterial material) {
      this.recordView(material, null);
   }

   /**
    * The view count always goes to the current material, while focus and play time go to the
    * material passed in. If the current material has no activity, nothing is saved and only onDone
    * runs.
    */
   public void recordView(LectureMaterial material, Runnable onDone) {
      LectureMaterial current = this.lectureSource.current();
      if(!this.progressByItem.containsKey(current)) {
         if(onDone != null) {
            onDone.run();
         }

      } else {
         LectureActivity activity = (LectureActivity)this.progressByItem.get(current);
         this.addFocusTime(material);
         if(this.playing) {
            this.addPlayTime(material);
         }

         ++activity.viewCount;
         ArrayList activities = new ArrayList();
         activities.add(activity);
         // This compares by reference. The passed material's activity joins the same batch save
         // only when it is a different object with its own record.
         if(material != null && material != current && this.progressByItem.containsKey(material)) {
            activities.add((LectureActivity)this.progressByItem.get(material));
         }

         LectureActivity.saveInBackground(activities, onDone);
      }
   }

   /**
    * Reads the current material from catalog.lectureCatalog rather than from lectureSource. It
    * saves that activity, then writes the catalog state to the preference key that the constructor
    * restores from.
    */
   public void save() {
      LectureMaterial material = this.catalog.lectureCatalog.current();
      LectureActivity activity = (LectureActivity)this.progressByItem.get(material);
      LectureActivity.saveAsync(activity, null);
      String state = this.catalog.lectureCatalog.save();
      AppPreferences.getInstance().putString("lecture_state_data", state);
   }

   /**
    * Keeps the first 15 characters of the hash. saveStateSnapshot and loadStateSnapshot both build
    * their cache key this way, so a snapshot is found under the same material code it was saved
    * with.
    */
   public static String shortHash(String value) {
      return Hashing.hash(value).substring(0, 15);
   }

   /**
    * The target is resolved on the calling thread before the task starts. The snapshot map is
    * built and stored in the cache in the background, and no callback reports completion.
    */
   public void saveStateSnapshot(SessionSnapshot snapshot, LectureMaterial material) {
      final LectureMaterial target;
      if(material == null) {
         target = this.lectureSource.current();
      } else {
         target = material;
      }

      (new BackgroundTask(new BackgroundTask.TaskCallbacks() {
         public void doInBackground() {
            ResponseCache cache = AppDataManager.cache();
            Map values = snapshot.toMap(true);
            String key = LectureActivityHandler.shortHash(target.code());
            cache.put(new CacheEntry(key, values, 0));
         }

         public void onPostExecute() {
         }

         public void onPreExecute() {
         }
      })).execute();
   }

   /**
    * Sets orderedItems to the unfiltered list, resets the new source, and then switches to it. The
    * chapter grouping and progressByItem still hold the earlier state until load or setClassFilter
    * runs.
    */
   public void attach(LectureSource source) {
      this.chapterFilter = "";
      List materials = source.lecturesFor("");
      this.orderedItems = materials;
      source.reset();
      this.lectureSource = source;
   }

   /**
    * The two-element flags array, both set to false here, is shared by the update step and the
    * delivery step. This lets updatePlaybackRecord pass its results to the callback.
    */
   public void recordPlayback(PlaybackState state, LectureMaterial material, T1.ValueListener callback) {
      LectureMaterial target = material;
      if(material == null) {
         target = this.lectureSource.current();
      }

      Boolean[] flags = new Boolean[2];
      flags[1] = flags[0] = Boolean.valueOf(false);
      PlaybackRecord.load(target, record -> updatePlaybackRecord(state, flags, (PlaybackRecord)record), record -> deliverPlaybackResult(callback, flags, (PlaybackRecord)record));
   }

   // flags[0] is set when this is the first recorded session, flags[1] when the latest position was updated
   private static void updatePlaybackRecord(PlaybackState state, Boolean[] flags, PlaybackRecord record) {
      // The state is serialized once, so the first and last snapshots of a session hold the same
      // text. A record with a sessionCount of 0 counts as the first session before the increment,
      // so a new record ends with a sessionCount of 1.
      String snapshot = new Gson().toJson(state.snapshot(false));
      Boolean first = flags[0] = record.sessionCount == 0;
      ++record.sessionCount;
      if(first) {
         record.firstSnapshot = snapshot;
         record.firstRecordedAt = Clock.now();
         record.firstPage = state.currentPage();
         record.firstPosition = state.currentPosition();
      }

      // The first session always fills the last-position fields too. Later sessions replace them
      // only when isAhead reports that the new page and position are ahead.
      if(flags[0] || record.isAhead(state.currentPage(), state.currentPosition())) {
         record.lastSnapshot = snapshot;
         record.lastRecordedAt = Clock.now();
         record.lastPage = state.currentPage();
         record.lastPosition = state.currentPosition();
         record.lastSession = record.sessionCount;
         flags[1] = Boolean.TRUE;
      }

      record.updatedAt = Clock.now();
   }

   /**
    * Passes the flags array itself to the callback. The record is not used here.
    */
   private static void deliverPlaybackResult(T1.ValueListener callback, Boolean[] flags, PlaybackRecord record) {
      if(callback != null) {
         callback.onValue(flags);
      }

   }

   /**
    * Saves the target's activity and runs onDone through saveAsync. The target must already have
    * an entry in progressByItem.
    */
   public void sync(LectureMaterial material, Runnable onDone) {
      LectureMaterial target;
      if(material == null) {
         target = this.lectureSource.current();
      } else {
         target = material;
      }

      LectureActivity activity = (LectureActivity)this.progressByItem.get(target);
      LectureActivity.saveAsync(activity, onDone);
   }

   /**
    * Creates one PendingUpload per record, all under the same key and the current material's code,
    * and stores them in one saveAll call. A blank key falls back to defaultKey. An empty record
    * list still calls saveAll with an empty list.
    */
   public void saveChatHistory(List<AiRecord> records, String key, Runnable onDone) {
      String uploadKey = key;
      if(DialogHelper.isBlank(key)) {
         uploadKey = this.defaultKey();
      }

      Gson gson = new Gson();
      ArrayList uploads = new ArrayList();
      Iterator iterator = records.iterator();

      while(iterator.hasNext()) {
         AiRecord record = (AiRecord)iterator.next();
         PendingUpload upload = new PendingUpload();
         upload.key = uploadKey;
         upload.materialCode = this.lectureSource.current().code();
         upload.payload = gson.toJson(record.toMap());
         upload.recordDate = record.timestamp();
         upload.createdAt = Clock.now();
         uploads.add(upload);
      }

      PendingUpload.saveAll(uploads, onDone);
   }

   /**
    * Regrouping also replaces orderedItems, so isFirst and isLast then work on the filtered list.
    */
   public void setClassFilter(String filter) {
      this.chapterFilter = filter;
      this.regroup();
   }

   /**
    * If the current material is not in orderedItems, indexOf returns -1 and this returns false.
    */
   public boolean isFirst() {
      int index = this.orderedItems.indexOf(this.lectureSource.current());
      boolean first;
      if(index == 0) {
         first = true;
      } else {
         first = false;
      }

      return first;
   }

   /**
    * On an empty list both sides are -1, so this returns true even though nothing is current in
    * the list. On a list of one material, isFirst and isLast are both true.
    */
   public boolean isLast() {
      int index = this.orderedItems.indexOf(this.lectureSource.current());
      boolean last;
      if(index == this.orderedItems.size() - 1) {
         last = true;
      } else {
         last = false;
      }

      return last;
   }

   public void saveProgress(LectureProgress progress) {
      this.saveProgress(progress, null);
   }

   /**
    * Replaces the stored state JSON, adds the open focus and play intervals to the target, and
    * saves it. Play time is added here even when playback is not running.
    */
   public void saveProgress(LectureProgress progress, LectureMaterial material) {
      LectureMaterial target = material;
      if(material == null) {
         target = this.lectureSource.current();
      }

      LectureActivity activity = (LectureActivity)this.progressByItem.get(target);
      activity.stateData = progress.toJson();
      this.addFocusTime(target);
      this.addPlayTime(target);
      LectureActivity.saveAsync(activity, null);
   }

   public void clearChatHistory(Runnable onDone) {
      this.clearChatHistory("", onDone);
   }

   /**
    * A blank key falls back to keyFor(""), which is the same key that saveChatHistory uses by
    * default. Every upload stored under that key is deleted.
    */
   public void clearChatHistory(String key, Runnable onDone) {
      String uploadKey = key;
      if(DialogHelper.isBlank(key)) {
         uploadKey = this.keyFor("");
      }

      PendingUpload.delete(uploadKey, onDone);
   }

   public LectureProgress currentProgress() {
      return this.currentProgress(null);
   }

   /**
    * Unlike the other lookups, this returns null when the material has no activity. Otherwise it
    * parses the stored stateData.
    */
   public LectureProgress currentProgress(LectureMaterial material) {
      LectureMaterial target = material;
      if(material == null) {
         target = this.lectureSource.current();
      }

      LectureActivity activity = (LectureActivity)this.progressByItem.get(target);
      return activity == null?null:new LectureProgress(activity.stateData);
   }

   /**
    * Resolves a blank key the same way as saveChatHistory, then turns the stored rows back into
    * records in onPendingLoaded.
    */
   public void loadChatHistory(T1.ValueListener<List<AiRecord>> callback, String key) {
      String uploadKey = key;
      if(DialogHelper.isBlank(key)) {
         uploadKey = this.keyFor("");
      }

      PendingUpload.load(uploadKey, uploads -> this.onPendingLoaded(callback, (List)uploads));
   }

   /**
    * Reverses saveChatHistory by parsing each payload back into a map and wrapping it in an
    * AiRecord. Gson reads JSON numbers into a Map<String, Object> as Double, so integer fields
    * come back as floating point.
    */
   private void onPendingLoaded(T1.ValueListener callback, List uploads) {
      ArrayList records = new ArrayList();
      Gson gson = new Gson();
      Iterator iterator = uploads.iterator();

      while(iterator.hasNext()) {
         PendingUpload upload = (PendingUpload)iterator.next();
         Map values = (Map)gson.fromJson(upload.payload, (new TypeToken<Map<String, Object>>() {}).getType());
         records.add(new AiRecord(values));
      }

      if(callback != null) {
         callback.onValue(records);
      }

   }

   public String defaultKey() {
      return this.keyFor("");
   }

   public String keyFor(String suffix) {
      // The user id, material code and suffix are joined with no separator before hashing, and the
      // key keeps the first 20 characters. defaultKey and the chat-history methods use keyFor(""),
      // so their keys match.
      return Hashing.hash(this.userId + this.lectureSource.current().code() + suffix).substring(0, 20);
   }

   /**
    * Returns the field itself. attach and regroup replace the field, so a list fetched earlier
    * does not follow later changes.
    */
   public List getMaterials() {
      return this.orderedItems;
   }

   public Map getMaterialMap() {
      return this.progressByItem;
   }

   public Map getGroups() {
      return this.itemsByChapter;
   }

   /**
    * Material codes are collected on the calling thread. The playback records are queried and the
    * totals summed in the background, and the callback gets the result on post-execute.
    */
   public static void buildReport(List<LectureMaterial> materials, String label, Map<LectureMaterial, LectureActivity> activities, T1.ValueListener callback) {
      ArrayList codes = new ArrayList();
      Iterator materialIterator = materials.iterator();

      while(materialIterator.hasNext()) {
         codes.add(((LectureMaterial)materialIterator.next()).code());
      }

      final LectureResult[] result = new LectureResult[1];
      (new BackgroundTask(new BackgroundTask.TaskCallbacks() {
         public void doInBackground() {
            List records = AppDB.getInstance().lectureProgressDao().getByMaterialCodes(codes);
            HashMap recordsByKey = new HashMap();
            Iterator iterator = records.iterator();

            while(iterator.hasNext()) {
               PlaybackRecord record = (PlaybackRecord)iterator.next();
               // If two records share a material code, the later one overwrites the earlier one
               // here.
               recordsByKey.put(record.materialCode, record);
            }

            LectureResult stats = new LectureResult();
            stats.name = label;
            stats.itemCount = materials.size();
            iterator = materials.iterator();

            while(iterator.hasNext()) {
               LectureMaterial material = (LectureMaterial)iterator.next();
               String code = material.code();
               // Materials without an activity add nothing but still count in itemCount.
               // Playback totals are matched by material code against the record key.
               if(activities.containsKey(material)) {
                  LectureActivity activity = (LectureActivity)activities.get(material);
                  stats.completionLevel += activity.completionLevel;
                  stats.activeTime += activity.activeTimeSpent;
                  stats.timeSpent += activity.timeSpent;
                  // A material with a file counts toward file, page and duration totals. Any other
                  // material counts as a test and adds its obtainable mark.
                  if(material.hasFile()) {
                     ++stats.fileCount;
                     stats.pageCount += material.file.PageCount;
                     stats.mediaDuration += material.file.Duration;
                  } else {
                     ++stats.testCount;
                     stats.maxScore += material.testAttribute.ObtainableMark;
                  }

                  // A level of 100 or more counts as complete. setProgress never stores more
                  // than 100.
                  if(activity.completionLevel >= 100) {
                     if(material.hasFile()) {
                        ++stats.completedFiles;
                     } else {
                        ++stats.completedTests;
                     }
                  }

                  LectureProgress progress = new LectureProgress(activity.stateData);
                  stats.pagesViewed += progress.pageViewCount;
                  stats.watchTime += progress.watchTime;
                  if(recordsByKey.containsKey(code)) {
                     PlaybackRecord record = (PlaybackRecord)recordsByKey.get(code);
                     // The first-attempt total sums the page stored at the first recorded session.
                     // The best-attempt total sums the last page, which updatePlaybackRecord moves
                     // only forward.
                     stats.firstAttemptScore += record.firstPage;
                     stats.bestAttemptScore += record.lastPage;
                  }
               }
            }

            // Completion is summed only over materials that have an activity but divided by every
            // material in the list. For example, three materials with completions 100 and 50 and
            // one without an activity give 150 / 3 = 50. An empty list keeps 0.
            if(stats.itemCount > 0) {
               stats.completionLevel /= stats.itemCount;
            }
            result[0] = stats;
         }

         public void onPostExecute() {
            if(callback != null) {
               callback.onValue(result[0]);
            }

         }

         public void onPreExecute() {
         }
      })).execute();
   }

   public LectureSource getSource() {
      return this.lectureSource;
   }

   public List getGroupNames() {
      return this.chapters;
   }

   public String getUserId() {
      return this.userId;
   }

   /**
    * The records map is replaced before regrouping, so by the time onDone runs the grouping and
    * progress records describe the same load.
    */
   private void onRecordsLoaded(Runnable onDone, Map records) {
      this.progressByItem = records;
      this.regroup();
      if(onDone != null) {
         onDone.run();
      }

   }

   /**
    * Loads activity records for every material in the source. Methods that look up the current
    * activity depend on this having finished.
    */
   public void load(Runnable onDone) {
      LectureActivity.loadRecordMapAsync(this.lectureSource.materials, records -> this.onRecordsLoaded(onDone, (Map)records));
   }

   /**
    * Delivers null when the cache has no entry for the hashed code or when the stored value is
    * null. The callback is called without a null check, so it must be given.
    */
   public void loadStateSnapshot(final LectureMaterial material, final T1.ValueListener callback) {
      final LectureMaterial target;
      if(material == null) {
         target = this.lectureSource.current();
      } else {
         target = material;
      }

      final SessionSnapshot[] snapshot = new SessionSnapshot[1];
      (new BackgroundTask(new BackgroundTask.TaskCallbacks() {
         public void doInBackground() {
            ResponseCache cache = AppDataManager.cache();
            String key = LectureActivityHandler.shortHash(target.code());
            Map values;
            if(!cache.contains(key)) {
               snapshot[0] = null;
            } else {
               values = (Map)cache.get(key).value;
               if(values == null) {
                  snapshot[0] = null;
               } else {
                  snapshot[0] = new SessionSnapshot(values);
               }
            }

         }

         public void onPostExecute() {
            callback.onValue(snapshot[0]);
         }

         public void onPreExecute() {
         }
      })).execute();
   }

   /**
    * Fetches the name from the profile on each call, unlike userId, which is stored when the
    * handler is built.
    */
   public String getUserName() {
      return ProfileRepository.getInstance().getUsername();
   }
}
