/*
 * Shows the records from CallRecord.loadAll in a RecyclerView and reloads them each time
 * MainActivity invokes the history-tab callback registered in onCreateView. loadHistory starts an
 * AsyncTask that loads the records on a background thread. In onPostExecute the task hands the
 * list to showHistory, which builds a new CallHistoryAdapter with the fragment's current
 * ResultListener. The task keeps only weak references to the activity and the fragment and checks
 * them before delivering, so a result that arrives after teardown is dropped.
 */
package com.zentanor.android.FiveDialer.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentanor.android.FiveDialer.R;

import adapters.CallHistoryAdapter;
import app.dialer.CallHelper;
import app.dialer.ResultListener;
import contacts.CallRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link ResultListener}
 * interface.
 */
public class CallHistoryFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set in onAttach and cleared in onDetach; each new adapter receives whatever value it holds
     * at that moment, which may be null.
     */
    private ResultListener listener;
    /**
     * Stays null until onCreateView runs, and loadHistory and showHistory both check for that.
     */
    RecyclerView recyclerView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CallHistoryFragment() {
    }

    @SuppressWarnings("unused")
    static CallHistoryFragment newInstance() {
        CallHistoryFragment fragment = new CallHistoryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_history, container, false);

        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.listCallHistory);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        ((MainActivity)requireActivity()).setHistoryTabListener(this::loadHistory);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching fails at once with a RuntimeException when the host context does not implement
        // ResultListener.
        if (context instanceof ResultListener) {
            listener = (ResultListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ResultListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void showHistory(ArrayList<CallRecord> callRecordArrayList) {
        // A null list, which fetchHistory returns when the activity is gone, leaves the current
        // adapter in place.
        if(callRecordArrayList == null)
            return;

        // Each load replaces the adapter with a new one instead of updating the old one.
        CallHistoryAdapter callHistoryAdapter = new CallHistoryAdapter(this, callRecordArrayList, listener);
        if(recyclerView != null)
            recyclerView.setAdapter(callHistoryAdapter);
    }

    void loadHistory(){
        // Does nothing before the view exists or while the activity is missing or finishing.
        if(recyclerView != null && getActivity() != null && !getActivity().isFinishing()) {
            // Hides the keyboard before the background load starts.
            CallHelper.hideKeyboard(getActivity(), recyclerView);
            (new LoadCallHistoryTask(getActivity(), this)).execute("Run");
        }
    }

    /**
     * Being static, the task holds no hidden reference to the fragment; the activity and the
     * fragment may be garbage-collected before the task finishes.
     */
    private static class LoadCallHistoryTask extends AsyncTask<String, Integer, ArrayList<CallRecord>> {

        private WeakReference<Activity> activityRef;
        private WeakReference<CallHistoryFragment> fragmentRef;

        /**
         * Runs on the background thread. Returns null if the activity is gone; otherwise it always
         * returns a list, using an empty one when loadAll gives null, and that empty list clears
         * the displayed history.
         */
        ArrayList<CallRecord> fetchHistory(String ... params){
            Activity loadHistoryTaskActivity = activityRef.get();
            if(loadHistoryTaskActivity == null)
                return null;
            ArrayList<CallRecord> calls = CallRecord.loadAll(loadHistoryTaskActivity);
            if(calls == null)
                calls = new ArrayList<>();
            return calls;
        }

        void deliverHistory(ArrayList<CallRecord> callHistory){
            Activity loadContactTaskActivity = activityRef.get();
            // Drops the result when the activity is gone or finishing, since the fragment's views
            // may no longer be usable.
            if(loadContactTaskActivity == null || loadContactTaskActivity.isFinishing()){
                return;
            }
            // Any exception from showHistory is caught and ignored here, on the main thread.
            try {
                CallHistoryFragment callHistoryFragment = fragmentRef.get();
                if (callHistoryFragment != null) {
                    callHistoryFragment.showHistory(callHistory);
                }
            }catch(Exception ignored){

            }
        }

        void reportProgress(Integer ... progress){

        }

        public LoadCallHistoryTask(Activity activity, CallHistoryFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected ArrayList<CallRecord> doInBackground(String... params) {
            return fetchHistory(params);
        }

        @Override
        protected void onPostExecute(ArrayList<CallRecord> callHistory) {
            // onPostExecute runs on the main thread, where setting the adapter is allowed.
            deliverHistory(callHistory);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }
    }
}
