/*
 * Shows the list held in AppData.updatedApps as a two-column staggered grid whose adapter reads
 * that shared list directly on every count and bind, keeping no copy. A tap opens the tapped
 * entry's app link in whatever handles a view intent for it. Because the list is filled elsewhere
 * after the tab is built, the adapter is told its data changed each time the tab becomes visible
 * to the user.
 */
package com.midevex.beggarphotosuit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The "More Apps [AD]" tab: AppData.updatedApps in a grid; a tap opens the app's link. The list
 * arrives after the tab is made, so the grid rebinds whenever the tab becomes visible.
 */
public class UpdatedAppsFragment extends Fragment {

    RecyclerView recyclerView;
    AppsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updated_apps, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.apps_recycler);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new AppsAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView,
                new RecyclerTouchListener.ItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // The position indexes the same list the adapter binds from.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AppData.updatedApps.get(position).getAppUrl())));
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView has made the adapter, hence the null check.
        if (isVisibleToUser && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class AppHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_cache_icon);
            name = (TextView) itemView.findViewById(R.id.tv_cache_name);
        }
    }

    class AppsAdapter extends RecyclerView.Adapter<AppHolder> {

        @Override
        public int getItemCount() {
            // Read live from the shared list, so the count follows it after each notify.
            return AppData.updatedApps.size();
        }

        @Override
        public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_grid_items, parent, false));
        }

        @Override
        public void onBindViewHolder(AppHolder holder, int position) {
            AppInfo app = AppData.updatedApps.get(position);
            // Glide loads the icon from the app's image link, showing the stub while loading and
            // the launcher icon if the load fails; dontAnimate avoids a fade when recycled holders
            // rebind.
            Glide.with(UpdatedAppsFragment.this).load(app.getImgUrl()).dontAnimate()
                    .placeholder(R.drawable.ic_stub).error(R.drawable.ic_launcher).into(holder.icon);
            holder.name.setText(app.getAppName());
        }
    }
}
