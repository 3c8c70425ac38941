/*
 * Shows download tasks in two sections: a header at position 0, each unfinished task, a second
 * header, then each finished task. setDownloadList splits the list it receives by state, while
 * markFinished and removeFinished move single entries between the sections before a redraw.
 * getView inflates the headers afresh and binds task rows through ViewHolderDownload. Every bound
 * holder is stored in viewHolders so findHolderByTaskId can find the row showing a given download
 * url. Delete buttons remove tasks from DownloadService and from the local lists.
 */
package com.game.alarm.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsBtye;
import com.game.alarm.utils.UtilsToast;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGameAdapter extends BaseAdapter {

    private FragmentActivity activity;
    private BaseFragmentDownload fragment;
    /**
     * Copy of the last list given to setDownloadList. taskItems and finishedItems are split from
     * it and are then changed on their own.
     */
    private List<DownloadInfo> allItems;
    private List<DownloadInfo> taskItems;
    private List<DownloadInfo> finishedItems;
    /**
     * Layout inflated for each task row.
     */
    private final int layoutId;

    /**
     * Keyed by the R.id.tag2 tag of each row's view; the map holds one holder per key.
     */
    public Map<String, ViewHolderDownload> viewHolders = new HashMap<>();

    public MyGameAdapter(BaseFragmentDownload fg, int layoutId) {
        this.fragment = fg;
        activity = fg.getActivity();
        allItems = new ArrayList<>();
        taskItems = new ArrayList<>();
        finishedItems = new ArrayList<>();
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // The two extra rows are the section headers, so with both lists empty the list still
        // shows 2 rows.
        return finishedItems.size() + taskItems.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        return getDownloadInfo(position);
    }

    /**
     * Example with 3 tasks and 2 finished: position 0 is the task header, 1 to 3 are taskItems 0
     * to 2, 4 is the finished header, and 5 and 6 are finishedItems 0 and 1. Header positions and
     * anything past 6 give null.
     */
    public DownloadInfo getDownloadInfo(int position) {
        DownloadInfo info = null;
        if (position == 0) {
        } else if (position > 0 && position < taskItems.size() + 1) {
            info = taskItems.get(position - 1);
        } else if (position == taskItems.size() + 1) {

        } else if (position > taskItems.size() + 1 && position < taskItems.size() + 2 + finishedItems.size()) {
            int nowPosition = position - (taskItems.size() + 2);
            info = finishedItems.get(nowPosition);
        }
        return info;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Logout.log(getClass().getSimpleName(), "当前位置：" + position);
        // Header rows ignore the recycled view and are inflated with no parent each time.
        if (position == 0) {
            //任务列表头部
           view = activity.getLayoutInflater().inflate(R.layout.adapter_mygame_task_header, null);

        } else if (position == taskItems.size() + 1) {
            //任务头部，已完成列表头部
            view = activity.getLayoutInflater().inflate(R.layout.adapter_mygame_finish_header, null);
            // The clear-record link is hidden while there is nothing finished to clear.
            if (finishedItems.size() == 0) {
                ((TextView) view.findViewById(R.id.tv_cls_record)).setVisibility(View.GONE);
            } else {
                ((TextView) view.findViewById(R.id.tv_cls_record)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tv_cls_record)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (activity != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                    .setMessage(R.string.delall_download_task)
                                    .setPositiveButton(R.string.del_task, new DialogInterface.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            VdsAgent.onClick(this, dialog, which);
                                            // Tasks are removed from the service first. If the
                                            // fragment is no longer valid, clearing the local list
                                            // and the redraw are skipped.
                                            DownloadService.getInstance().removeTasks(finishedItems);
                                            if (fragment.isFragmentInvalid()) return;

                                            // The local section is emptied only after the service
                                            // removal call returns.
                                            finishedItems.clear();
                                            notifyDataSetChanged();
                                            UtilsToast.show(R.string.cls_down_record);
                                        }
                                    }).setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            VdsAgent.onClick(this, dialog, which);
                                            dialog.cancel();
                                        }
                                    });

                            VdsAgent.showAlertDialogBuilder(builder);
                        }
                    }
                });
            }
        } else {
            //任务列表和已完成列表
            final DownloadInfo info = getDownloadInfo(position);
            ViewHolderDownload holder = null;
            // A recycled view with a tag is rebound through ViewHolderDownload.get; otherwise a
            // new holder inflates layoutId.
            if (view != null && view.getTag() != null) {
                holder = obtainViewHolder(position, view, viewGroup);
            } else {
                holder = new ViewHolderDownload(activity,viewGroup,layoutId,position);
            }

            ImageView icon = holder.getView(R.id.gamenew_item_iv);
            TextView name = holder.getView(R.id.gamenew_item_name);
            TextView downSize = holder.getView(R.id.mygame_item_downsize);
            TextView totalSize = holder.getView(R.id.mygame_item_totalsize);
            ProgressBar bar = holder.getView(R.id.progress_bar);
            TextView state = holder.getView(R.id.mygame_item_state);
            ImageView gamenew_item_delete = holder.getView(R.id.gamenew_item_delete);
            TextView button = holder.getView(R.id.hot_game_btn_download);

            // Within getCount, every position other than a header maps to a list entry, so info is
            // set here.
            ImageLoaderHelper.getInstance().displayImage(icon, info.getCover());
            name.setText(info.getName());
            downSize.setText(UtilsBtye.formatSize(info.getCurrentSize()));
            totalSize.setText("/" + UtilsBtye.formatSize(info.getTotalSize()));
            holder.setPosition(position);

            // The delete icon is made visible on every bind.
            gamenew_item_delete.setVisibility(View.VISIBLE);
            // A reused row may come from a finished task, whose bar updateStatusViews hid.
            bar.setVisibility(View.VISIBLE);
            gamenew_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (activity != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                .setMessage(R.string.del_download_task)
                                .setPositiveButton(R.string.del_task, new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        // The download is removed by its url. The info is then
                                        // dropped from whichever section holds it, and the list
                                        // redraws.
                                        DownloadService.getInstance().removeDownload(info.getDownUrl());
                                        if (taskItems.contains(info)) {
                                            taskItems.remove(info);
                                        }
                                        if (finishedItems.contains(info)) {
                                            finishedItems.remove(info);
                                        }
                                        notifyDataSetChanged();
                                        dialog.cancel();
                                    }
                                }).setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        dialog.cancel();
                                    }
                                });

                        VdsAgent.showAlertDialogBuilder(builder);
                    }
                }
            });
            // Runs after the bar was made visible, so the finished-task case can hide it again.
            // The sizes and state text are filled from info as well.
            ViewHolderDownloadItem.getInstance().updateStatusViews(info, bar, button, downSize, totalSize, state);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The button's action is left to ViewHolderDownloadItem, which receives only
                    // the activity and the info.
                    ViewHolderDownloadItem.getInstance().onInfoButtonClick(activity, info);
                }
            });

            // findHolderByTaskId reads the info stored here.
            holder.setInfo(info);
            // toString throws NullPointerException if the row view has no tag2 tag. Binding a row
            // with the same tag2 value replaces the earlier entry.
            viewHolders.put(holder.getConvertView().getTag(R.id.tag2).toString(), holder);

            view = holder.getConvertView();
        }

        return view;
    }

    private ViewHolderDownload obtainViewHolder(int position, View convertView,ViewGroup viewGroup) {
        return ViewHolderDownload.get(activity, convertView, viewGroup, layoutId, position);
    }


    /**
     * Every info whose state is not 4 goes to the first section and every info whose state is 4 to
     * the second, each in the order of the given list. Both sections are rebuilt from scratch, so
     * earlier markFinished moves are lost.
     */
    public void setDownloadList(List<DownloadInfo> list) {
        if (!allItems.isEmpty()) {
            allItems.clear();
        }
        allItems.addAll(list);
        taskItems.clear();
        finishedItems.clear();
        for (DownloadInfo info : allItems) {
            if (info.getState() != 4) {
                taskItems.add(info);
            } else {
                finishedItems.add(info);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Moves info to the end of the finished section. The contains check keeps it from being listed
     * twice, and an info that is not among the tasks is still added.
     */
    public void markFinished(DownloadInfo info) {
        if (taskItems.contains(info)) {
            taskItems.remove(info);
        }
        if (!finishedItems.contains(info)) {
            finishedItems.add(info);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops info from the finished section if it is present, and redraws either way.
     */
    public void removeFinished(DownloadInfo info) {
        if (finishedItems.contains(info)) {
            finishedItems.remove(info);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first holder whose info has a download url equal to taskId, or null when none
     * does. Holders without info or url are skipped, and HashMap order decides which one wins if
     * several match.
     */
    public ViewHolderDownload findHolderByTaskId(String taskId) {
        ViewHolderDownload holder = null;
        for (String key : viewHolders.keySet()) {
            ViewHolderDownload vh = viewHolders.get(key);
            if (vh != null && vh.getInfo() != null && vh.getInfo().getDownUrl() != null && vh.getInfo().getDownUrl().equals(taskId)) {
                holder = vh;
                break;
            }
        }
        return holder;
    }
}
