package com.torlalia.io.libs.pulsar

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.torlalia.io.libs.downloadaudio.model.DownloadAudioState
import com.torlalia.io.libs.downloadaudio.observable.DownloadAudioStateObservable
import com.torlalia.io.libs.downloadaudio.service.DownloadAudioService
import com.torlalia.io.libs.downloadaudio.service.util.deleteFiles
import com.torlalia.io.libs.pulsar.PulsarLog.printLog
import com.torlalia.io.libs.pulsar.models.Audio
import com.torlalia.io.libs.pulsar.models.AudioPositionInformations
import com.torlalia.io.libs.pulsar.models.AudioStateInformations
import com.torlalia.io.libs.pulsar.models.AudioTrackListState
import com.torlalia.io.libs.pulsar.models.DataBaseAudioState
import com.torlalia.io.libs.pulsar.models.TrackList
import com.torlalia.io.libs.pulsar.models.toAudio
import com.torlalia.io.libs.pulsar.models.toAudioEntity
import com.torlalia.io.libs.pulsar.player.AudioPlayer
import com.torlalia.io.libs.storage.db.DataBase
import com.torlalia.io.libs.storage.db.entities.AudioEntity

import java.util.Observable
import java.util.Observer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Pulsar : Observer {

    //context
    internal lateinit var context: Context

    //constants
    private const val MILLISECONDS_IN_SECOND = 1000L
    const val CHANNEL_AUDIO_ID = "10"

    /**
     * Milliseconds added or removed by forward() and rewind(). It stays 0 until init runs.
     */
    private var fastSeekValue: Long = 0

    //icon used in notification
    var notificationIconResId: Int = 0
    var notificationPlaceholderResId: Int = 0
    var notificationIconColor: Int = 0
    internal var logLevel : LogLevel = LogLevel.VERBOSE

    //audio informations
    var audioStateInformations : AudioStateInformations = AudioStateInformations()
    var audioPositionInformations : AudioPositionInformations = AudioPositionInformations()
    /**
     * Read once when the object is first used, before init runs.
     */
    var audioTrackListState : AudioTrackListState = AudioTrackListState(getTrackList())


    /**
     * Starts empty. It is filled from the database by init when the audio table has entries.
     */
    var audioDataBaseState : DataBaseAudioState = DataBaseAudioState(arrayListOf())

    /**
     * All database and file work in this object runs on this IO scope, so callbacks run off the
     * main thread.
     */
    internal var ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * the function to init the lib
     * notificationIconResId : icon used in notification
     * notificationIconColor : color of artwork in notification
     * fastSeekValueInSeconds : the value to use when calling forward() or rewind() functions
     */
    fun init(applicationContext: Context,
             notificationIconResId : Int = 0,
             notificationIconColor : Int = 0,
             notificationPlaceholderResId: Int = 0,
             fastSeekValueInSeconds:Int = 15) {
        context = applicationContext
        this.notificationIconResId = notificationIconResId
        this.notificationPlaceholderResId = notificationPlaceholderResId
        this.notificationIconColor = notificationIconColor
        // Stored in milliseconds. The default of 15 seconds gives 15000.
        fastSeekValue = fastSeekValueInSeconds * MILLISECONDS_IN_SECOND
        refreshAudioDataBaseStateWhenItsNecessary()
        // Pulsar registers itself for download state changes, which update() handles.
        addDownloadAudioStateObserver(this)
        printLog("Pulsar initialized", LogType.INFO)
    }

    /**
     * To load the audio player service
     */
    fun load(){
        if(!isInitMethodCalled())
            return
        val intent = Intent(context, AudioPlayerService::class.java)
        intent.action = "action_load"
        context.startService(intent)
    }

    fun getTrackList()  = AudioPlayer.getTrackList()


    fun getCurrentAudio() = AudioPlayer.getCurrentAudio()


    fun isPlayerInUnitMode() = AudioPlayer.isPlayerInUnitMode


    /**
     * function to play one audio
     * It plays the specified audio.
     * audio: represents the audio to play.
     * startPositionInMilisecond: the time in milliseconds where to start playing.
     */
    fun playOneTrack(audio: Audio, startPositionInMilisecond: Long = 0) {
        if(!isInitMethodCalled())
            return
        printLog("Pulsar play One Track", LogType.INFO)

        val bundle = Bundle().apply {
            putParcelable("track_to_play_on_unit_mode", audio)
            // The duration is only read and converted when the range check below first uses it, so
            // a duration that does not parse throws inside the try and is caught there. Example: a
            // duration of 120 gives 120000 ms.
            val audioDurationInMilliseconds by lazy {
                audio.audioDuration.toLong()*MILLISECONDS_IN_SECOND
            }
            try {
                // Only positions from 1 to the full duration are sent. A position of 0, or one
                // past the end such as 130000 against 120000, sends no seek_position, so playback
                // starts from the beginning.
                if(startPositionInMilisecond in 1..audioDurationInMilliseconds)
                    putLong("seek_position", startPositionInMilisecond)
            }catch (e: NumberFormatException){
                printLog("Action start in seek position can't be done",LogType.ERROR)
            }

        }
        startAudioService("action_play_one_track",bundle)
    }


    /**
     * start playing track list.
     */
    fun playTrackList() {
        if(!isInitMethodCalled())
            return
        printLog("Pulsar play", LogType.INFO)
        // This check only logs. The play action is sent even when the list is empty.
        if(audioStateInformations.state.isStateStopped()){
            if(getTrackList().size==0) {
                printLog("The player have no track, please add a new list",LogType.INFO)
            }
        }
        startAudioService("action_play", null)
    }

    /**
     * start playing next track if it exist.
     */
    fun nextTrack(){
        if(!isInitMethodCalled())
            return
        printLog("Pulsar next track", LogType.INFO)
        // With an empty list the call only logs and returns, with no action sent.
        if (getTrackList().isEmpty())
            return
        startAudioService("action_next", null)
    }

    /**
     * start playing previous track if it exist.
     */
    fun previousTrack(){
        if(!isInitMethodCalled())
            return
        printLog("Pulsar previous track", LogType.INFO)
        if (getTrackList().isEmpty())
            return
        startAudioService("action_previous", null)
    }


    /**
     * To go forward
     */
    fun forward(){
        if(!isInitMethodCalled())
            return
        // Nothing happens when there is no known position or no current audio.
        audioPositionInformations.currentPosition?.let { time ->
            getCurrentAudio()?.run {
                try {
                    val audioDurationInMilliseconds by lazy {
                        audioDuration.toLong()*MILLISECONDS_IN_SECOND
                    }
                    // Seeks never go past the end. Example: duration 300 s is 300000 ms, and
                    // position 295000 plus 15000 is 310000, so the seek goes to 300000. A sum
                    // exactly equal to the duration also lands on the end.
                    if (audioDurationInMilliseconds > time.toLong()+fastSeekValue)
                        this@Pulsar.seekTo(time.toLong() + fastSeekValue)
                    else
                        this@Pulsar.seekTo(audioDurationInMilliseconds)
                }catch (e: NumberFormatException){
                    printLog("Action can't be done",LogType.ERROR)
                }
            }
        }
    }

    /**
     * To rewind
     */
    fun rewind() {
        if(!isInitMethodCalled())
            return
        audioPositionInformations.currentPosition?.let { time ->
            getCurrentAudio()?.run {
                // Seeks never go below zero. Example: position 10000 minus 15000 is negative, so
                // the seek goes to 0. A difference of exactly 0 also seeks to 0.
                if (time - fastSeekValue > 0) {
                    this@Pulsar.seekTo(time.toLong() - fastSeekValue)
                } else {
                    this@Pulsar.seekTo(0)
                }
            }
        }
    }

    /**
     * pause the current track.
     */
    fun pause() {
        if(!isInitMethodCalled())
            return
        // The pause action is sent only while PLAYING. Any other state only logs an error.
        if (audioStateInformations.state == State.PLAYING) {
            printLog("Pulsar paused", LogType.INFO)
            startAudioService("action_pause", null)
        } else
            printLog("player doesn't play", LogType.ERROR)
    }


    /**
    To stop the current track and release res of player
     */
    fun stop() {
        if(!isInitMethodCalled())
            return
        printLog("Pulsar stopped", LogType.INFO)
        startAudioService("action_stop", null)
    }


    /**
     * To change the position of player
     */
    fun seekTo(positionInMilisecond: Long) {
        if(!isInitMethodCalled())
            return
        printLog("Pulsar seek to position $positionInMilisecond", LogType.INFO)
        val bundle = Bundle().apply { putLong("seek_position", positionInMilisecond) }
        startAudioService("action_seekto", bundle)
    }


    /**
     * To add an audio to the current track list and adds audio to data base in the same time
     * The added Audio must have a position (positionInTrackList) equal to or greater than zero
     * and editor class to open when clicked on download notification
     */
    fun addToTrackList(audio: Audio, isOfflineModeEnabled : Boolean, classToOpenOnDownloadNotifClicked: Class<out Any>? = null) {
        if(!isInitMethodCalled())
            return
        // Tracks with a negative positionInTrackList are rejected before any database or download
        // work.
        if(audio.positionInTrackList<0){
            printLog("this audio have not position above or equal to zero, to add an audio to tracklist please modify position",LogType.ERROR)
            return
        }
        prepareAudio(audio, isOfflineModeEnabled, classToOpenOnDownloadNotifClicked, AddToTrackListAction(audio))
    }

    /**
     * To update track list
     */
    fun updateTrackList(audio: Audio) {
        if(!isInitMethodCalled())
            return
        // Same position rule as addToTrackList. The update is sent without touching the database.
        if(audio.positionInTrackList<0){
            printLog("this audio have not position above or equal to zero, to add an audio to tracklist please modify position",LogType.ERROR)
            return
        }
        startAudioService("action_update", Bundle().apply { putParcelable("track_to_update", audio) })
    }


    /**
     * To remove audio from tracklist and from data base if offline support enabled
     */
    fun removeFromTrackList(trackToRemoveId: String, isOfflineModeEnabled : Boolean) {
        if(!isInitMethodCalled())
            return
        // An empty id is rejected before any download is cancelled or entry removed.
        if(trackToRemoveId.isEmpty()) {
            printLog("Track ID must not be empty",LogType.INFO)
            return
        }
        // The download is cancelled first. The database removal runs in a coroutine, so the remove
        // action is sent without waiting for it.
        DownloadAudioService.cancel(context,trackToRemoveId)
        if(isOfflineModeEnabled)
            removeAnAudioFromDataBase(trackToRemoveId)
        startAudioService("action_remove",Bundle().apply {
            putString("track_to_remove_id",trackToRemoveId)
        })
    }


    /**
     * To remove all audios track and to stop the player
     */
    fun removeAllTrack() {
        if(!isInitMethodCalled())
            return
        // This goes straight to AudioPlayer instead of sending an intent to the service.
        AudioPlayer.removeAllTrack()
    }

    /**
     * To download all tracks of the track list
     * editor class to open when clicked on download notification
     */
    fun downloadAllAudio(classToOpenOnDownloadNotifClicked: Class<out Any>? = null) {
        if(!isInitMethodCalled())
            return
        // Offline mode is forced on, so each track is either refreshed in the database or
        // downloaded in the foreground. Nothing is added to the track list here.
        getTrackList().forEach { track ->
            prepareAudio(track, true, classToOpenOnDownloadNotifClicked, DownloadAllAudioAction)
        }
    }

    /**
     * To stop downloading tracks and clear cache
     * This method removes all data in the audio table
     */
    fun stopDownloadingAndClearCache(callback: (() -> Unit)? = null) {
        if(!isInitMethodCalled())
            return
        // The download service is stopped before the audio table is cleared.
        DownloadAudioService.stopService()
        clearAudioTable(callback)
    }

    /**
     * To update data and remove cached files from audio table which not available in track list
     */
    fun synchronizeWithCache (audioList: List<Audio>, onFinish: (() -> Unit)? = null) {
        if(!isInitMethodCalled())
            return
        getDataBase()?.let { db ->
            ioScope.launch {
                // Every cached entry whose id is not in audioList is removed, so an empty
                // audioList removes the whole cache.
                val audiosToDelete = mutableListOf<AudioEntity>()
                db.audioDao().getAll()?.forEach { audioInCache ->
                    audioList.firstOrNull { it.id == audioInCache.id } ?: run {
                        audiosToDelete.add(audioInCache)
                    }
                }
                // Files are deleted only after their row is deleted. The audios left then take the
                // cached local paths, and onFinish runs last. It never runs when init was not
                // called.
                audiosToDelete.forEach { audioEntity ->
                    db.audioDao().delete(audioEntity)
                    deleteFiles(audioEntity.localPath, audioEntity.coverPath)
                }
                synchronizeWithCache(audioList.toMutableList(), db, ioScope, onFinish)
            }
        }
    }

    //region Utility functions

    //Prepare an audio for adding it to a track list or download it
    // if audio not found in data base we download it
    // otherwise we add it directly
    private fun prepareAudio(
        audio: Audio,
        isOfflineModeEnabled : Boolean,
        classToOpenOnDownloadNotifClicked: Class<out Any>? = null,
        onFinish: () -> Unit
    ) {
        // A cached entry counts only if its localPath is not blank: its paths are then copied to
        // the audio. Otherwise, in offline mode, the audio is queued on the download service.
        // onFinish runs in both cases, without waiting for a download.
        getAudioFromDataBase(audio.id, prepareAudioCallback(audio, isOfflineModeEnabled, classToOpenOnDownloadNotifClicked, onFinish))
    }

    /**
     * To check if an audio is in the [TrackList] or not
     *
     * @param id An [id] of the audio we want to check
     *
     * @return [Boolean] true if it exists, false otherwise
     */
    fun isTrackExistedInTrackList(id: String): Boolean {
        // An empty track id never matches, even when the id searched for is empty.
        getTrackList().forEach { track ->
            if (track.id.isNotEmpty() && track.id == id)
                return true
        }
        return false
    }


    /**
     * On service destroyed : reset data
     */
    fun onServiceDestroyed(){
        reset()
    }

    /**
     * The function to get the position of current Audio ([Audio]) in the player ([TrackList])
     * returns -1 if the current [Audio] was not found in the list
     */
    fun getCurrentAudioPositionInPlayer(): Int {
        // Returns -1 when there is no current audio or it is not in the list.
        getTrackList().forEachIndexed { i, track ->
            if (track.id == getCurrentAudio()?.id) {
                return i
            }
        }
        return -1
    }


    /**
     * Add progress observer
     */
    fun addDownloadAudioProgressObserver(observer: Observer){
        DownloadAudioService.addProgressObserver(observer)
    }


    /**
     * Add state observer
     */
    fun addDownloadAudioStateObserver(observer: Observer){
        DownloadAudioService.addStateObserver(observer)
    }

    /**
     * Delete progress observer
     */
    fun deleteDownloadAudioProgressObserver(observer: Observer){
        DownloadAudioService.deleteProgressObserver(observer)
    }


    /**
     * Delete state observer
     */
    fun deleteDownloadAudioStateObserver(observer: Observer){
        DownloadAudioService.deleteStateObserver(observer)
    }

     /**
     * Get current Index and list size of download audio list
     */
    fun getCurrentDownloadAudioIndexAndDownloadAudioListSize() = DownloadAudioService.getCurrentAudioIndexAndAudioListSize()

     /**
      * Only FINISHED download events are handled. A finished file whose id matches no track in the
      * current list has its audio and cover files deleted, since nothing stores or plays them.
      */
     override fun update(observable: Observable?, data: Any?) {
        if(observable !is DownloadAudioStateObservable)
            return
        if(observable.state!=DownloadAudioState.FINISHED)
            return
        observable.audioDownloaded?.let { audioDownloaded->
            getTrackList().firstOrNull { it.id == audioDownloaded.id }?.let {  audio ->
                audio.localPath = audioDownloaded.audioPath
                audio.coverPath = audioDownloaded.coverPath
                // The track list is updated only after the database write succeeds, so the player
                // picks up the new local and cover paths; a failed write deletes the files.
                addAudioToDataBase(audio, pulsarUpdateLambda(audio, audioDownloaded, audio))
            } ?: deleteFiles(audioDownloaded.audioPath,audioDownloaded.coverPath)
        }
    }

    //endregion

    // region Data Base

    /**
     * to add audio in data base
     * @param audio the audio
     * @param callback callback(boolean) : the boolean have the value : true if audio inserted successfully otherwise false
     */
    fun addAudioToDataBase(audio: Audio, callback: ((Boolean) -> Unit)) {
        // If init was not called, the callback is never invoked. If the database is unavailable,
        // it receives false.
        if(!isInitMethodCalled())
            return
        getDataBase()?.let { db ->
            val entity = audio.toAudioEntity()
            // The entity is upserted once prepared, and the callback gets the result on Main.
            prepareAudioEntity(entity, db, AddAudioToDataBaseCallback(db, entity, callback))
        } ?: callback(false)
    }

    /**
     * to prepare audioEntity for inserting it in data base
     *  checks that the track list of this audio exists in the data base
     *  if not exist in database or the audioEntity.tracklistId is blank we set it to null
     */
    private fun prepareAudioEntity(audioEntity: AudioEntity, db: DataBase, callback: ((Boolean) -> Unit)) {
        // The stored entity never points at a track list missing from the database. A blank or
        // unknown tracklistId becomes null, and the callback always receives true.
        val tracklistId = audioEntity.tracklistId
        if (tracklistId != null) {
           if(tracklistId.isNotBlank()) {
               // The existence check runs on the IO scope, so the insert that follows runs after
               // this function has returned.
               ioScope.launch {
                   checkTrackListPresence(db, tracklistId) { isExist ->
                       if (!isExist)
                           audioEntity.tracklistId = null
                       callback(true)
                   }
               }
           }else {
               audioEntity.tracklistId = null
               callback(true)
           }

       }else
           callback(true)

    }


    /**
     * to remove audios from data base
     * @param audioId the audio id to remove from data base
     * @param callback callback(boolean) : the boolean have the value : true if audio removed successfully otherwise false
     */
    fun removeAnAudioFromDataBase(audioId: String, callback: ((Boolean) -> Unit)? = null) {
        if(!isInitMethodCalled())
            return
        getDataBase()?.let { db ->
            ioScope.launch {
                // The local files are removed before the row is deleted. The callback receives
                // false when the entry is missing or no row was deleted.
                removeAnAudioFromDataBase(db, audioId, callback)
            }
        }?:callback?.invoke(false)
    }

    /**
     * to insert or update a track list in data base
     * @param trackList track list (object)
     * @param callback the result : true if track list inserted otherwise false
     */
    fun insertOrUpdateTrackListInDataBase(trackList: TrackList,  callback: ((Boolean) -> Unit)? = null) {
        if(!isInitMethodCalled())
            return
        getDataBase()?.let {db ->
            ioScope.launch {
                insertOrUpdateTrackListInDataBase(db, trackList, callback)
            }
        }?:run { callback?.invoke(false) }
    }


    /**
     * to remove a track list from data base
     * @param trackListId track list id to remove it from database
     * @param callback the result : true if track list removed successfully otherwise false
     */
    fun removeTrackListFromDatabase(trackListId: String, callback: ((Boolean) -> Unit)? = null) {
        if(!isInitMethodCalled())
            return
        // The files of its audios and the track list row are removed on ioScope; the callback
        // runs on Main.
        ioScope.removeTrackListFromDatabase(context, trackListId, callback)
    }

    /**
     * to clear data base
     * @param callback will be called once data base cleared
     */
    fun clearDataBase(callback: (() -> Unit)? = null) {
        if(!isInitMethodCalled())
            return
        getDataBase()?.let{db ->
            ioScope.launch {
                // Downloads are stopped before the files and tables are cleared. Afterwards every
                // track's local and cover paths are reset.
                DownloadAudioService.stopService()
                ClearDataBaseAction(db, callback).invoke()
            }
        } ?: callback?.invoke()
    }

    /**
     * to clear audio table in data base
     * @param callback will be called once audio table cleared
     */
    fun clearAudioTable(callback: (() -> Unit)? = null) {
        if(!isInitMethodCalled())
            return
        getDataBase()?.let { db ->
            ioScope.launch {
                // Downloads are stopped before the audio files and table are emptied, then the
                // track list's cached paths are reset.
                DownloadAudioService.stopService()
                ClearAudioTableAction(db, callback).invoke(ioScope)
            }
        }?:callback?.invoke()
    }

    /**
     * Each track loses its local and cover paths and is sent to the service again, so none points
     * at a file that was cleared.
     */
    internal fun onClearAudioTable(){
        getTrackList().forEach {audio->
            audio.localPath = null
            audio.coverPath = null
            updateTrackList(audio)
        }
    }

    /**
     * To get all audios in data base
     * @param callback the list of all audio cached
     */
    fun getAllAudioFromDataBase(callback: ((List<Audio>) -> Unit)) {
        if(!isInitMethodCalled())
            return
        // The callback gets an empty list when the table is empty; it runs on Main.
        val result = arrayListOf<Audio>()
        getDataBase()?.let { db ->
            ioScope.launch {
                GetAllAudioFromDataBaseAction(db, result, callback).invoke()
            }
        }?:callback(result)
    }

    /**
     * to check if an audio is present in data base or not
     * @param audioId : id of the audio
     * @param callback the result : true if audio present in data base otherwise false
     */
    fun isAudioPresentInDataBase(audioId: String, callback: ((Boolean) -> Unit)) {
        if(!isInitMethodCalled())
            return
        // Any stored entry counts as present, downloaded or not.
        getAudioFromDataBase(audioId, PulsarIsAudioPresentInDataBase(callback))
    }

    /**
     * to get an audio from data base
     * @param audioId : id of the audio
     * @param callback the result:
     * if audio present: audio information,
     * otherwise null
     */
    private fun getAudioFromDataBase(
        audioId: String,
        callback: ((AudioEntity?) -> Unit)
    ) {
        getDataBase()?.let { db ->
            ioScope.launch {
                getAudioFromDataBase(db, audioId, callback)
            }
        } ?: callback(null)
    }

    /**
     * To get most recent track used in the app
     * @param type of track list
     * @param callback the track list
     */
    fun getMostRecentTrackListFromDataBase(type: Int = -1, callback: ((TrackList?) -> Unit)) {
        if(!isInitMethodCalled())
            return
        getDataBase()?.let { db ->
            ioScope.launch {
                getMostRecentTrackListFromDataBase(db, type, callback)
            }
        } ?: run { callback(null) }
    }

    /**
     * to check if a track is present in data base or no
     * @param trackListId id of the track
     * @param callback the result : true if track present in data base otherwise false
     */
    fun isTrackListPresentInDataBase(trackListId: String, callback: ((Boolean) -> Unit)) {
        if(!isInitMethodCalled())
            return
        getDataBase()?.let { db ->
            ioScope.launch {
                checkTrackListPresence(db, trackListId, callback)
            }
        } ?: run { callback(false) }
    }

    /**
     * refresh audio database state in coroutine
     */
    private fun refreshAudioDataBaseStateWhenItsNecessary(){
        // The state follows the audio table from now on: every change to it refreshes the state.
        getDataBase()?.let{db->
            ioScope.launch {
                refreshAudioDataBaseStateWhenItsNecessary(db)
            }
        }
    }

    //endregion

    //region Internal API
    private fun isInitMethodCalled(): Boolean {
        // Every public action calls this first and returns silently, apart from a log, when init
        // has not been called, because context would be uninitialized.
        if(!this::context.isInitialized){
            printLog("init method not called",LogType.ERROR)
            return false
        }
        return true
    }

    /**
     * Uses context, so it must only be reached after the init check.
     */
    private fun getDataBase() = DataBase.getInstance(context)

    /**
     * to start audio player service
     */
    internal fun startAudioService(
        action: String,
        bundle: Bundle?
    ) {
        // Extras are attached only when a bundle is given.
        context.startService(Intent(context, AudioPlayerService::class.java).also {
            it.action = action
            bundle?.let { b -> it.putExtras(b) }
        })
    }

    /**
     * to reset the player state
     */
    private fun reset() {
        audioStateInformations.reset()
    }

    //endregion

}
