/*
 * Shows the FavoriteNumber entries from FavoriteNumber.loadAll in a RecyclerView and reloads them
 * each time MainActivity invokes the favorites-tab callback registered in onCreateView.
 * loadFavorites starts an AsyncTask that loads the entries on a background thread. In
 * onPostExecute the task passes them to showFavorites, which installs a new FavoritesAdapter bound
 * to the fragment's current ResultListener. The activity and the fragment are held weakly by the
 * task, and both the task and showFavorites check the activity before touching the list.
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

import adapters.FavoritesAdapter;
import app.dialer.CallHelper;
import app.dialer.ResultListener;
import contacts.FavoriteNumber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link ResultListener}
 * interface.
 */
public class FavoritesFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set in onAttach and cleared in onDetach; it is passed to each new adapter and may be null at
     * that point.
     */
    private ResultListener listener;
    /**
     * Assigned in onCreateView and null before it, which loadFavorites and showFavorites guard
     * against.
     */
    RecyclerView recyclerView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FavoritesFragment() {
    }

    @SuppressWarnings("unused")
    static FavoritesFragment newInstance() {
        FavoritesFragment fragment = new FavoritesFragment();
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
        View view = inflater.inflate(R.layout.fragment_fav_num, container, false);

        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.listFavNum);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        ((MainActivity)requireActivity()).setFavoritesTabListener(this::loadFavorites);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host context that does not implement ResultListener makes attaching fail with a
        // RuntimeException.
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

    public void showFavorites(ArrayList<FavoriteNumber> favoriteNumbers) {
        // Checks the activity here as well, so a direct call after teardown is ignored, not only a
        // call coming from the task.
        if (getActivity() == null || getActivity().isFinishing()) {
           return;
        }

        // A null list leaves the existing adapter unchanged. The task can pass null when the
        // activity is gone or when loadAll itself returns null.
        if(favoriteNumbers == null) {
            return;
        }

        // A new adapter is built on every load instead of updating the existing one.
        FavoritesAdapter favoritesAdapter = new FavoritesAdapter(this, favoriteNumbers, listener);
        if(recyclerView != null)
            recyclerView.setAdapter(favoritesAdapter);
    }

    void loadFavorites(){
        // Loads only once the view exists and while the activity is present and not finishing.
        if(recyclerView != null && getActivity() != null && !getActivity().isFinishing()) {
            // Hides the keyboard before the background load begins.
            CallHelper.hideKeyboard(getActivity(), recyclerView);
            (new LoadFavoritesTask(getActivity(), this)).execute("Run");
        }
    }

    /**
     * A static nested class, so it keeps no implicit reference to the fragment; the weak
     * references let the activity and the fragment be collected while the task is running.
     */
    private static class LoadFavoritesTask extends AsyncTask<String, Integer, ArrayList<FavoriteNumber>> {

        private WeakReference<Activity> activityRef;
        private WeakReference<FavoritesFragment> fragmentRef;

        /**
         * Runs on the background thread. Returns null when the activity is gone, and otherwise
         * returns loadAll's result unchanged, null included; unlike the call history task, it does
         * not substitute an empty list.
         */
        ArrayList<FavoriteNumber> fetchFavorites(String ... params){
            Activity loadContactTaskActivity = activityRef.get();
            if(loadContactTaskActivity == null)
                return null;
            return FavoriteNumber.loadAll(loadContactTaskActivity);
        }

        void deliverFavorites(ArrayList<FavoriteNumber> favoriteNumberArrayList){
            Activity loadContactTaskActivity = activityRef.get();
            // Discards the result once the activity is gone or finishing.
            if(loadContactTaskActivity == null || loadContactTaskActivity.isFinishing()){
                return;
            }
            // Any exception thrown while showing the favorites is caught and ignored on the main
            // thread.
            try {
                FavoritesFragment favoritesFragment = fragmentRef.get();
                if (favoritesFragment != null) {
                    favoritesFragment.showFavorites(favoriteNumberArrayList);
                }
            }catch(Exception ignored){

            }
        }

        void reportProgress(Integer ... progress){

        }

        public LoadFavoritesTask(Activity activity, FavoritesFragment fragment) {
            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected ArrayList<FavoriteNumber> doInBackground(String... params) {
            return fetchFavorites(params);
        }

        @Override
        protected void onPostExecute(ArrayList<FavoriteNumber> favoriteNumbers) {
            // Runs on the main thread, so the adapter can be set directly.
            deliverFavorites(favoriteNumbers);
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
