/*
 * Mirrors two Firebase Realtime Database branches under "corporator"/adminUID into in-memory
 * caches and builds playlists from them. The constructor registers child listeners on the
 * multimedia branch (image or video) and on the "list" branch for the media type. Each listener
 * keeps the latest DataSnapshot per child key in a JSONObject. getList looks up a list item, gates
 * it with checkCondition (time window and effect/show counts), and resolves each entry's id
 * against the multimedia cache, optionally filtering by the viewer's sex and age. updateCount
 * writes counters back through transactions. Lookups made before Firebase has delivered any
 * children return null or empty lists.
 */
package com.example.david.bella40.firebase;

import android.util.Log;

import com.example.david.bella40.script.BellaStatus;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiServiceMultimedia {

    public static final String MOVIE_MEDIA_TYPE = "carousel";
    public static final String IMAGE_MEDIA_TYPE = "marquee";

    /**
     * The references currently being listened to, kept so that re-registering can detach the
     * previous listener first.
     */
    DatabaseReference mListenmultimediaEvt;
    DatabaseReference mMarqueeEvt;
    ChildEventListener mMultimediaEvtChildEventListener, mMarqueeEvtChildEventListener;
    /**
     * Caches keyed by child key that hold raw DataSnapshot objects rather than JSON values; the
     * listeners fill them and getValue reads them.
     */
    JSONObject mMultimediaObject, mMarqueeObject;

    // IMAGE_MEDIA_TYPE = marquee
    // MOVIE_MEDIA_TYPE = carousel
    private String mMediaType;
    /**
     * Second path segment under "corporator" for every read and write in this class.
     */
    private String mAdminUID;

    /**
     * Both listeners attach at once, but Firebase delivers children asynchronously, so the caches
     * start empty and fill as onChildAdded events arrive.
     */
    public ApiServiceMultimedia(String adminUID, String mediaType) {
        this.mMediaType = mediaType;
        mAdminUID = adminUID;
        listenmultimediaEvt();
        listenMarqueeEvt();
    }

    private void listenmultimediaEvt() {
        // Detaching the old listener before replacing the reference keeps repeated calls from
        // stacking listeners on the same path.
        if( mListenmultimediaEvt != null ){
            mListenmultimediaEvt.removeEventListener(mMultimediaEvtChildEventListener);
            mListenmultimediaEvt = null;
        }

        mMultimediaObject = new JSONObject();

        // Only a media type equal to IMAGE_MEDIA_TYPE reads "multimedia/image"; any other value,
        // including MOVIE_MEDIA_TYPE, reads "multimedia/video".
        if(mMediaType.equals(IMAGE_MEDIA_TYPE)){
            mListenmultimediaEvt = FirebaseDatabase.getInstance().getReference("corporator").child(mAdminUID).child("multimedia").child("image");
        }else{
            mListenmultimediaEvt = FirebaseDatabase.getInstance().getReference("corporator").child(mAdminUID).child("multimedia").child("video");
        }

        // addListener ignores the listener passed in and builds a new one; the returned instance
        // must be stored here so that a later call can remove it.
        mMultimediaEvtChildEventListener = addListener(mMultimediaObject, mMultimediaEvtChildEventListener, mListenmultimediaEvt, "listenmultimediaEvt");
    }

    private void listenMarqueeEvt(){
        if( mMarqueeEvt != null ){
            mMarqueeEvt.removeEventListener(mMarqueeEvtChildEventListener);
            mMarqueeEvt = null;
        }

        mMarqueeObject = new JSONObject();
        // The media type string itself is the path segment, so with the constants the path is
        // "list/carousel" or "list/marquee".
        mMarqueeEvt = FirebaseDatabase.getInstance().getReference("corporator").child(mAdminUID).child("list").child(mMediaType);
        mMarqueeEvtChildEventListener = addListener(mMarqueeObject, mMarqueeEvtChildEventListener, mMarqueeEvt, "mMarqueeEvt");
    }

    /**
     * Builds and attaches a ChildEventListener that mirrors the children of reference into
     * finalJsonObject. Added and changed children overwrite their key with the newest snapshot,
     * and removed children drop their key. The caller must keep the returned listener in order to
     * detach it.
     */
    private ChildEventListener addListener(final JSONObject finalJsonObject, ChildEventListener listener, DatabaseReference reference, final String logTag ){
        listener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                String key= dataSnapshot.getKey();
                try {
                    // JSONObject.put throws JSONException only for a null key or invalid numbers,
                    // so a snapshot value is normally stored as is.
                    finalJsonObject.put(key, dataSnapshot);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                String key= dataSnapshot.getKey();
                try {
                    finalJsonObject.put(key, dataSnapshot);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                String key= dataSnapshot.getKey();
                // After removal, getValue for this key returns null, so the item vanishes from
                // lists built afterwards.
                finalJsonObject.remove(key);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                Log.d("", "");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        reference.addChildEventListener(listener);

        return listener;
    }

    /**
     * Unwraps the cached snapshot for id into its value map. Returns null when the cache is null,
     * the key is absent, the stored value is not a HashMap, or the lookup throws.
     */
    private HashMap<String, Object> getValue(JSONObject finalJsonObject, String id){
        HashMap<String, Object> hashMap = null;
        if( finalJsonObject != null ){
            try {
                boolean contains = finalJsonObject.has(id);
                if(contains) {
                    Object snapshot = finalJsonObject.get(id);

                    // A stored object that is not a DataSnapshot also yields null, because hashMap
                    // is never assigned.
                    if (snapshot instanceof DataSnapshot) {
                        if (((DataSnapshot) snapshot).getValue() instanceof HashMap) {
                            hashMap = (HashMap<String, Object>) ((DataSnapshot) snapshot).getValue();
                        }else{
                            return null;
                        }
                    }
                }else{
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }else{
            return null;
        }

        return hashMap;
    }

    public HashMap<String, Object> getMultimediaObject(String id){
        if( mMultimediaObject != null ){
            return getValue(mMultimediaObject, id);
        } else {
            return null;
        }
    }

    public HashMap<String, Object> getMarqueeObject(String id){
        return getValue(mMarqueeObject, id);
    }

    /**
     * Returns the marquee item's "list" exactly as stored, without resolving the entries against
     * the multimedia cache or filtering them.
     */
    public List<HashMap> getListNoData(String id){
        List<HashMap> returnList = new ArrayList<>();

        HashMap<String, Object> queueItem = getMarqueeObject(id);

        // checkCondition fetches the same item again and returns false when it is missing, so this
        // guard also covers an unknown id.
        if( checkCondition(id) == false ){
            // terminate if con is not running
            return returnList;
        }

        if(queueItem == null)
            return returnList;

        returnList = (ArrayList) queueItem.get("list");

        return returnList;
    }

    /**
     * Builds the playlist for a list item, filtered for the viewer in bs. Example: the list holds
     * entries with ids A and B, only A is cached in multimedia, and A's sex group age range
     * "18-30" holds bs.mAge 25, so the result is [A's map].
     */
    public List<HashMap> getList(String id, BellaStatus bs){
        List<HashMap> returnList = new ArrayList<>();

        HashMap<String, Object> queueItem = getMarqueeObject(id);

        if( checkCondition(id) == false ){
            // terminate if con is not running
            return returnList;
        }

        if(queueItem == null)
            return returnList;

        List<HashMap> tmp = (ArrayList) queueItem.get("list");
        if(tmp == null)
            return returnList;

        for( Object aTmp: tmp ){

            // Entries that are null or not maps are skipped instead of failing the whole list.
            if( aTmp == null || !(aTmp instanceof HashMap) ){
                continue;
            }

            String id2 = (String) ((HashMap) aTmp).get("id");
            String qaQuestion = (String) ((HashMap) aTmp).get("qa question");


            // An entry whose id has no cached multimedia child is dropped quietly.
            HashMap<String, Object> multimediaQueueItem = getMultimediaObject(id2);
            if( multimediaQueueItem == null ){
                continue;
            }

            // The id is copied into the resolved map so the caller can tell which multimedia child
            // each element came from; the overload without BellaStatus does not do this.
            multimediaQueueItem.put("id", id2);

            if(greetCheck(multimediaQueueItem, bs.mAge, bs.mSex)){
                if( qaQuestion != null ){
                    // The per-entry "qa question" from the list item is carried onto the resolved
                    // map only when present.
                    multimediaQueueItem.put("qa question", qaQuestion);
                }

                returnList.add( multimediaQueueItem );
            }
        }

        return returnList;
    }

    /**
     * Same resolution as the overload above, but with no sex or age filter and without adding "id"
     * to each map.
     */
    public List<HashMap> getList(String id){
        List<HashMap> returnList = new ArrayList<>();

        HashMap<String, Object> queueItem = getMarqueeObject(id);

        if( checkCondition(id) == false ){
            // terminate if con is not running
            return returnList;
        }

        if(queueItem == null)
            return returnList;

        List<HashMap> tmp = (ArrayList) queueItem.get("list");
        if(tmp == null)
            return returnList;
        for( Object aTmp: tmp ){

            if( aTmp == null || !(aTmp instanceof HashMap) ){
                continue;
            }

            String id2 = (String) ((HashMap) aTmp).get("id");
            String qaQuestion = (String) ((HashMap) aTmp).get("qa question");


            HashMap<String, Object> multimediaQueueItem = getMultimediaObject(id2);
            if( multimediaQueueItem == null ){
                continue;
            }

            if( qaQuestion != null ){
                multimediaQueueItem.put("qa question", qaQuestion);
            }

            returnList.add( multimediaQueueItem );
        }

        return returnList;
    }

    /**
     * Decides whether one multimedia item suits a viewer. A null sex, the literal unknown label, a
     * null item or sex "0" always pass. Otherwise the item's map under the sex key supplies an
     * "age" range for checkAge.
     */
    private boolean greetCheck(HashMap<String, Object> multimediaQueueItem, int queueItemAge, String queueItemSex) {

        if(queueItemSex == null)
            return true;

        if(queueItemSex.equals("性別未知"))
            return true;

        if( multimediaQueueItem == null){
            return true;
        }

        if(queueItemSex.equals("0")){
            return true;
        }else{
            HashMap<String, Object> userGroup = (HashMap<String, Object>) multimediaQueueItem.get(queueItemSex);
            // An item with no entry for this sex does not restrict it.
            if (userGroup == null){
                return true;
            }

            // A sex group whose age is missing or "nil" excludes the viewer.
            if(userGroup.get("age") == null || userGroup.get("age").equals("nil"))
                return false;

            if(checkAge(queueItemAge,(String) userGroup.get("age"))){
                return true;
            }else{
                return false;
            }

        }
    }


    /**
     * Tests whether age lies in an inclusive "min-max" range. "0" matches any age, and a string
     * without '-' such as "25" also matches any age. Non-numeric bounds make Integer.parseInt
     * throw NumberFormatException.
     */
    private boolean checkAge(int age, String range){
        if(range.equals("0") ){
            return true;
        }
        if(range == null){
            return false;
        }

        // Example: "18-30" gives min 18 and max 30, so age 30 passes and age 31 fails.
        String[] tmp = range.split("-");
        if(tmp.length <= 1){
            return true;
        }else{
            int min = Integer.parseInt(tmp[0]);
            int max = Integer.parseInt(tmp[1]);

            if(min <= age && max>=age)
                return true;
            else
                return false;
        }
    }

    /**
     * A list item is playable only while the current time lies within [starttime, endtime] and
     * neither counter limit is reached. A limit of 0 means unlimited. Example: effect 10 with
     * effectcount 10 fails, while show 5 with showcount 3 passes.
     */
    public boolean checkCondition(String id){
        Date date = new Date();
        HashMap<String, Object> queueItemData = getMarqueeObject(id);

        if(queueItemData == null)
            return false;

        // Counts can come from Firebase as Long or String, so getIntData brings them all to int.
        int con_effect = getIntData(queueItemData.get("effect"));
        int con_effectcount = getIntData(queueItemData.get("effectcount"));
        int con_show = getIntData(queueItemData.get("show"));
        int con_showcount = getIntData(queueItemData.get("showcount"));
        // Casts the raw values straight to long, so starttime and endtime must be stored as whole
        // numbers (millisecond epoch, compared with Date.getTime()).
        long con_starttime = (long) queueItemData.get("starttime");
        long con_endtime = (long) queueItemData.get("endtime");



        // check data
        if(con_starttime<= date.getTime() && con_endtime>= date.getTime() ){
            // Time is in range

            // check count
            if( con_effect>con_effectcount || con_effect==0){
                // Effect condition is in range
                if(con_show<=con_showcount && con_show!=0 ){
                    // show condition is illegal
                    return false;
                }else{
                    // show condition is legal
                    return true;
                }
            }else{
                // Effect condition is not in range
                return false;
            }
        }else{
            // Time is not in range
            return false;
        }
    }

    /**
     * Converts a Firebase value to int. Integer passes through. Long and numeric String are taken
     * modulo Integer.MAX_VALUE, so 2147483648 becomes 1. Any other type, including null, gives 0.
     */
    int getIntData(Object data){
        if( data instanceof Integer ){
            return (Integer)data;
        }else if(data instanceof Long){
            return (int) ((long) data % Integer.MAX_VALUE);
        }else if(data instanceof String){
            return (int) (Long.parseLong((String) data) % Integer.MAX_VALUE);
        }else{
            return 0;
        }
    }

    // Update Data
    public void updateCount(String id, String countName, int addCount, String multimediaType){
        // When multimediaType is the empty string, neither counter is written.
        if( multimediaType.equals("") ){
            return;
        }else {

            // Increments the item's overall counter, for example "showcount", at
            // list/<mediaType>/<id>/<countName>.
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("corporator").child(mAdminUID).child("list").child(mMediaType).child(id).child(countName);
            addCount(addCount, databaseReference);

            // Increments a second copy of the same counter grouped by multimediaType under
            // "listCount".
            DatabaseReference databaseReference2 = FirebaseDatabase.getInstance().getReference("corporator").child(mAdminUID).child("list").child(mMediaType).child(id).child("listCount").child(multimediaType).child(countName);
            addCount(addCount, databaseReference2);
        }
    }

    /**
     * Adds addValue atomically through a Firebase transaction, which the SDK may rerun against
     * fresher data. A missing node starts at addValue, so count 4 plus 1 becomes 5, and an absent
     * node plus 1 becomes 1.
     */
    private void addCount(final int addValue, DatabaseReference databaseReference) {
        databaseReference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {

                Long count = mutableData.getValue(Long.class);
                if (count == null) {
                    mutableData.setValue(addValue);
                } else {
                    mutableData.setValue(count + addValue);
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                // Transaction completed
                Log.d("onComplete", "postTransaction:onComplete:" + databaseError);
            }
        });
    }

}
