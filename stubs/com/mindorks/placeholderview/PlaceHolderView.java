// Stand-in for PlaceHolderView (not served): a RecyclerView whose items are plain objects
// ("resolvers"), each shown through its generated <resolver class>$ViewBinder.
package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each added resolver gets one binder, built by reflection from the class named after the
 * resolver's class plus "$ViewBinder" (constructor taking the resolver). The binder's layout is
 * inflated for the row and the binder fills it on every bind.
 */
public class PlaceHolderView extends RecyclerView {
    private final List<Object> resolvers = new ArrayList<>();
    private final List<ViewBinder<Object, View>> binders = new ArrayList<>();
    private final Builder builder = new Builder(this);
    private final ViewAdapter viewAdapter = new ViewAdapter();

    public PlaceHolderView(Context context) {
        this(context, null);
    }

    public PlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(viewAdapter);
    }

    public Builder getBuilder() {
        return builder;
    }

    /** Appends the resolver as the last item. */
    public void addView(Object resolver) {
        resolvers.add(resolver);
        binders.add(createBinder(resolver));
        viewAdapter.notifyItemInserted(resolvers.size() - 1);
    }

    /** Removes the resolver's item; a resolver that is not shown is ignored. */
    public void removeView(Object resolver) {
        int position = resolvers.indexOf(resolver);
        if (position < 0)
            return;

        resolvers.remove(position);
        binders.remove(position);
        viewAdapter.notifyItemRemoved(position);
    }

    /** Removes every item (the rows themselves are recycled by the RecyclerView). */
    @Override
    public void removeAllViews() {
        resolvers.clear();
        binders.clear();
        viewAdapter.notifyDataSetChanged();
    }

    /** Binds the resolver's item again, so its view shows the resolver's current state. */
    public void refreshView(Object resolver) {
        int position = resolvers.indexOf(resolver);
        if (position < 0)
            return;

        // A payload makes the item animator reuse the same row instead of cross-fading a new one.
        viewAdapter.notifyItemChanged(position, resolver);
    }

    public int getViewResolverCount() {
        return resolvers.size();
    }

    /** The resolver's item position, or -1 when it is not shown. */
    public int getViewResolverPosition(Object resolver) {
        return resolvers.indexOf(resolver);
    }

    @SuppressWarnings("unchecked")
    private ViewBinder<Object, View> createBinder(Object resolver) {
        Class<?> resolverClass = resolver.getClass();
        try {
            Class<?> binderClass = Class.forName(resolverClass.getName() + "$ViewBinder", true,
                    resolverClass.getClassLoader());
            return (ViewBinder<Object, View>) binderClass.getConstructor(resolverClass).newInstance(resolver);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No view binder for " + resolverClass.getName(), e);
        }
    }

    /** Row holder that remembers which binder last filled it, to unbind it on recycle. */
    private static class Holder extends ViewHolder {
        ViewBinder<Object, View> binder;

        Holder(View itemView) {
            super(itemView);
        }
    }

    /** The view type of an item is its binder's layout id. */
    private class ViewAdapter extends Adapter<Holder> {
        @Override
        public int getItemViewType(int position) {
            return binders.get(position).getLayoutId();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int layoutId) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Object resolver = resolvers.get(position);
            ViewBinder<Object, View> binder = binders.get(position);
            holder.binder = binder;

            // A nullable binder drops its resolver on unbind, so it is handed the resolver again.
            binder.setResolver(resolver);
            binder.bindViews(resolver, holder.itemView);
            binder.bindViewPosition(resolver, position);
            binder.bindClick(resolver, holder.itemView);
            binder.bindLongClick(resolver, holder.itemView);
            binder.resolveView(resolver);
        }

        @Override
        public int getItemCount() {
            return resolvers.size();
        }

        @Override
        public void onViewRecycled(Holder holder) {
            if (holder.binder != null) {
                holder.binder.recycleView();
                holder.binder.unbind();
                holder.binder = null;
            }
        }
    }
}
