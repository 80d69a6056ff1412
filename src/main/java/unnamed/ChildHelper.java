/*
 * Hosts several unrelated helpers in one class, picked by the kind tag each constructor sets:
 * tracking a RecyclerView's children with a list of hidden ones, creating startup initializers in
 * dependency order with a result cache, finding emoji in text by walking a code point trie,
 * forwarding per-activity window layout changes to listeners, and exposing URIs and a clip
 * description. The three Object fields hold different types per kind, and each method casts them
 * to the types its own role stores, so a method called on an instance of another kind fails with
 * ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Trace;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belrinor.player.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class ChildHelper implements ViewHelperContract {
    /**
     * Role tag fixed by the constructor; toString switches on it, and each method assumes the role
     * whose constructor stored the field types it casts to.
     */
    public final byte kind;
    /**
     * Kind 1: ChildBucket of per-offset hidden bits; kind 0: HashSet of discovered initializer
     * classes; kind 2: emoji metadata; kind 7: the ReentrantLock; kind 6: head ValueNode that
     * toString walks from its next node.
     */
    public Object bucket;
    /**
     * Kind 1: list of hidden views; kind 0: application context; kind 2: glyph checker; kind 7:
     * WeakHashMap of the last layout per activity, whose keys are held weakly.
     */
    public Object hiddenViews;
    /**
     * Startup-role singleton; volatile so the unlocked first read in getInstance sees a fully
     * built instance.
     */
    public static volatile ChildHelper instance;
    public static final Object lock = new Object();
    /**
     * Kind 1: RecyclerView wrapper; kind 0: map from initializer class to its created result; kind
     * 2: span factory; kind 7: listener host; kind 6: the name printed before the braces.
     */
    public final Object holder;

    /**
     * Generic constructor storing the slots as given; getContentUri, getLinkUri and getDescription
     * read holder, hiddenViews and bucket as Uri, Uri and ClipDescription.
     */
    public ChildHelper(Object obj1, Object obj2, Object obj3, byte b) {
        this.kind = b;
        this.holder = obj1;
        this.bucket = obj2;
        this.hiddenViews = obj3;
    }

    /**
     * Inserts the view at a visible position, or appends when index is negative, then tells the
     * adapter its holder is attached.
     */
    public void attachView(View view, int index, boolean hidden) {
        RecyclerViewHolder holder = (RecyclerViewHolder) this.holder;
        RecyclerView recyclerView = holder.recyclerView;
        ChildBucket childBucket = (ChildBucket) this.bucket;
        // The bucket gets its entry at the same raw offset the child will take, so bucket
        // positions and RecyclerView child positions keep matching.
        int offset = index < 0 ? recyclerView.getChildCount() : findChildOffset(index);
        childBucket.insert(offset, hidden);
        if (hidden) {
            hideView(view);
        }
        recyclerView.addView(view, offset);
        RecyclerView.ViewHolder viewHolder = RecyclerView.getChildViewHolderInt(view);
        RecyclerView.Adapter adapter = recyclerView.mAdapter;
        if (adapter != null && viewHolder != null) {
            adapter.onViewAttachedToWindow(viewHolder);
        }
    }

    /**
     * Re-attaches a view at the same offset rules as attachView; a holder that is neither
     * temporarily detached nor ignored is rejected, otherwise its temporary detach flag is cleared
     * before the view goes back in.
     */
    public void attachViewWithParams(View view, int index, ViewGroup.LayoutParams layoutParams, boolean hidden) {
        RecyclerViewHolder holder = (RecyclerViewHolder) this.holder;
        RecyclerView recyclerView = holder.recyclerView;
        ChildBucket childBucket = (ChildBucket) this.bucket;
        int offset = index < 0 ? recyclerView.getChildCount() : findChildOffset(index);
        childBucket.insert(offset, hidden);
        if (hidden) {
            hideView(view);
        }
        RecyclerView.ViewHolder viewHolder = RecyclerView.getChildViewHolderInt(view);
        if (viewHolder != null) {
            if (!viewHolder.isTmpDetached() && !viewHolder.shouldIgnore()) {
                throw new IllegalArgumentException("Called attach on a child which is not detached: " + viewHolder + recyclerView.exceptionLabel());
            }
            viewHolder.clearTmpDetachFlag();
        }
        RecyclerView.a(recyclerView, view, offset, layoutParams);
    }

    @Override
    public void requestPermission() {
    }

     /**
      * Maps the visible index through findChildOffset, so hidden children are skipped.
      */
     public View getChildAt(int index) {
        return ((RecyclerViewHolder) this.holder).recyclerView.getChildAt(findChildOffset(index));
    }

    /**
     * Raw child count minus the hidden list size; for example 7 children and 2 entries in the
     * hidden list give 5.
     */
    public int getHiddenCount() {
        return ((RecyclerViewHolder) this.holder).recyclerView.getChildCount() - ((ArrayList) this.hiddenViews).size();
    }

    /**
     * Converts a visible index to a raw child offset: it guesses an offset, subtracts the bucket's
     * set bits before it to get the visible index that offset would have, and jumps by the
     * shortfall until they agree; -1 for a negative index or when no offset below the child count
     * fits.
     */
    public int findChildOffset(int index) {
        ChildBucket childBucket = (ChildBucket) this.bucket;
        if (index >= 0) {
            int childCount = ((RecyclerViewHolder) this.holder).recyclerView.getChildCount();
            int offset = index;
            while (offset < childCount) {
                // Example: index 2 with countOnesBefore(2) returning 1 gives diff 1, so offset
                // moves to 3; if countOnesBefore(3) is also 1, diff is 0.
                int diff = index - (offset - childBucket.countOnesBefore(offset));
                if (diff == 0) {
                    // Offsets whose bit is set are hidden, so the result moves on to the first
                    // clear one at or after the match.
                    while (childBucket.get(offset)) {
                        offset++;
                    }
                    return offset;
                }
                offset += diff;
            }
        }
        return -1;
    }

    /**
     * Drops the bucket entry for the visible index, rejects a holder that is already temporarily
     * detached and not ignored, adds flag 256 to it, and passes the raw offset on to
     * RecyclerView.b.
     */
    public void detachViewAt(int index) {
        RecyclerViewHolder holder = (RecyclerViewHolder) this.holder;
        int offset = findChildOffset(index);
        ((ChildBucket) this.bucket).remove(offset);
        RecyclerView recyclerView = holder.recyclerView;
        View childAt = recyclerView.getChildAt(offset);
        if (childAt != null) {
            RecyclerView.ViewHolder viewHolder = RecyclerView.getChildViewHolderInt(childAt);
            if (viewHolder != null) {
                if (viewHolder.isTmpDetached() && !viewHolder.shouldIgnore()) {
                    throw new IllegalArgumentException("called detach on an already detached child " + viewHolder + recyclerView.exceptionLabel());
                }
                viewHolder.addFlags(256);
            }
        }
        RecyclerView.b(recyclerView, offset);
    }

    /**
     * Scans the bundle for keys whose value equals the androidx_startup string resource, loads
     * each such key as a class name, keeps the ones implementing StartupInitializer, then
     * initializes every discovered class; a null bundle does nothing.
     */
    public void discoverInitializers(Bundle bundle) {
        HashSet discovered = (HashSet) this.bucket;
        String providerName = ((Context) this.hiddenViews).getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                // One in-progress set serves the whole loop; initializeComponent removes each
                // class once it is created, so the set only holds the chain currently being built.
                HashSet initializing = new HashSet();
                for (String str : bundle.keySet()) {
                    if (providerName.equals(bundle.getString(str, null))) {
                        Class<?> cls = Class.forName(str);
                        if (StartupInitializer.class.isAssignableFrom(cls)) {
                            discovered.add(cls);
                        }
                    }
                }
                // The discovered set also keeps classes from earlier calls; those are served from
                // the result cache.
                Iterator it = discovered.iterator();
                while (it.hasNext()) {
                    initializeComponent((Class) it.next(), initializing);
                }
            } catch (ClassNotFoundException e) {
                // A key naming a missing class aborts the scan as a StartupException; results
                // created before that stay cached.
                throw new StartupException((Throwable) e);
            }
        }
    }

    /**
     * Builds the class through its no-arg constructor, creates each dependency not yet cached
     * first, then caches and returns create(context); a cached class is returned directly, and
     * meeting a class that is still in the in-progress set means a cycle.
     */
    public Object initializeComponent(Class cls, HashSet hashSet) {
        Object result;
        HashMap holder = (HashMap) this.holder;
        boolean tracingEnabled = ContinuationIntrinsicsKt.isTraceEnabled();
        try {
            if (tracingEnabled) {
                ContinuationIntrinsicsKt.beginSection(cls.getSimpleName());
            }
            if (hashSet.contains(cls)) {
                // Example: A depends on B and B on A. A joins the set, B joins it, then B's
                // dependency A is found there; the IllegalStateException thrown is wrapped in
                // StartupException by B's catch and again by A's.
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            }
            if (holder.containsKey(cls)) {
                result = holder.get(cls);
            } else {
                hashSet.add(cls);
                try {
                    StartupInitializer startupComponent = (StartupInitializer) cls.getDeclaredConstructor(null).newInstance(null);
                    List dependencies = startupComponent.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class dependency = (Class) it.next();
                            // The cache check saves a recursive call for dependencies that were
                            // already created.
                            if (!holder.containsKey(dependency)) {
                                initializeComponent(dependency, hashSet);
                            }
                        }
                    }
                    // Dependencies are all created before this, so create sees their results
                    // already in the cache.
                    result = startupComponent.create((Context) this.hiddenViews);
                    hashSet.remove(cls);
                    holder.put(cls, result);
                } catch (Throwable th) {
                    throw new StartupException(th);
                }
            }
            return result;
        } finally {
            Trace.endSection();
        }
    }

     /**
      * Raw access by child offset that counts hidden children, unlike getChildAt.
      */
     public View getChildView(int index) {
        return ((RecyclerViewHolder) this.holder).recyclerView.getChildAt(index);
    }

     /**
      * Raw count that includes hidden children.
      */
     public int getChildCount() {
        return ((RecyclerViewHolder) this.holder).recyclerView.getChildCount();
    }

    @Override
    public Uri getContentUri() {
        return (Uri) this.holder;
    }

    @Override
    public Uri getLinkUri() {
        return (Uri) this.hiddenViews;
    }

    @Override
    public Object getInputContentInfo() {
        return null;
    }

    /**
     * Reports whether the paint can draw text[start, end) as one glyph, caching the answer in the
     * entry's low two flag bits: 0 unchecked, 2 drawable, 1 not, with bit 4 kept; only a call on
     * an unchecked entry builds the string and asks the paint.
     */
    public boolean checkGlyph(CharSequence charSequence, int start, int end, EmojiEntry entry) {
        if ((entry.flags & 3) == 0) {
            GlyphChecker glyphChecker = (GlyphChecker) this.hiddenViews;
            MetadataItem item = entry.metadataItem();
            int offset = item.fieldOffset(8);
            if (offset != 0) {
                ((ByteBuffer) item.buffer).getShort(offset + item.position);
            }
            // A per-thread builder is reused; setLength(0) clears text left by the previous call
            // on the same thread.
            ThreadLocal threadLocal = GlyphChecker.builders;
            if (threadLocal.get() == null) {
                threadLocal.set(new StringBuilder());
            }
            StringBuilder sb = (StringBuilder) threadLocal.get();
            sb.setLength(0);
            while (start < end) {
                sb.append(charSequence.charAt(start));
                start++;
            }
            boolean hasGlyph = glyphChecker.paint.hasGlyph(sb.toString());
            int flags = entry.flags;
            // Example: flags 4 and a glyph found give (4 & 4) | 2 = 6, and 6 & 3 == 2 makes the
            // method return true.
            entry.flags = hasGlyph ? (flags & 4) | 2 : (flags & 4) | 1;
        }
        return (entry.flags & 3) == 2;
    }

    /**
     * Adds the view to the hidden list and notifies its holder; the bucket bit is left to the
     * caller, as attachView does.
     */
    public void hideView(View view) {
        ((ArrayList) this.hiddenViews).add(view);
        RecyclerViewHolder holder = (RecyclerViewHolder) this.holder;
        RecyclerView recyclerView = holder.recyclerView;
        RecyclerView.ViewHolder viewHolder = RecyclerView.getChildViewHolderInt(view);
        if (viewHolder != null) {
            viewHolder.onEnteredHiddenState(recyclerView);
        }
    }

    /**
     * Double-checked creation of the startup-role singleton; only the first caller's context is
     * used, reduced by the constructor to its application context.
     */
    public static ChildHelper getInstance(Context context) {
        if (instance == null) {
            Object obj = ChildHelper.lock;
            synchronized (obj) {
                if (instance == null) {
                    instance = new ChildHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the latest layout for an activity and, only when it differs from the stored one,
     * forwards it to each registered wrapper for that activity.
     */
    public void updateWindowLayout(Activity activity, WindowLayoutInfo windowLayoutInfo) {
        WeakHashMap weakHashMap = (WeakHashMap) this.hiddenViews;
        ReentrantLock reentrantLock = (ReentrantLock) this.bucket;
        reentrantLock.lock();
        try {
            // An equal value returns early with no notification; the finally block still releases
            // the lock.
            if (windowLayoutInfo.equals((WindowLayoutInfo) weakHashMap.get(activity))) {
                return;
            }
            weakHashMap.put(activity, windowLayoutInfo);
        } finally {
            reentrantLock.unlock();
        }
        // Listeners are called after the lock is released, so consumers run without holding it.
        ListenerHost listenerHost = (ListenerHost) this.holder;
        LayoutListenerRegistry registry = (LayoutListenerRegistry) listenerHost.registry;
        Iterator it = registry.wrappers.iterator();
        while (it.hasNext()) {
            LayoutListenerWrapper wrapper = (LayoutListenerWrapper) it.next();
            // Wrappers for other activities are left alone; a matching wrapper records the value
            // before its consumer is called.
            if (wrapper.activity.equals(activity)) {
                wrapper.lastInfo = windowLayoutInfo;
                wrapper.consumer.accept(windowLayoutInfo);
            }
        }
    }

    // Walks the text through the emoji trie and hands each matched emoji to the callback.
    public Object process(CharSequence charSequence, int index, int end, int maxEmojiCount, boolean processAll, EmojiProcessCallback callback) {
        // A fresh state machine starts at the trie root on each call; codePointAt needs index
        // below the text length, so a range starting at the text's end throws.
        ProcessorStateMachine stateMachine = new ProcessorStateMachine((EmojiNode) ((EmojiMetadata) this.bucket).root);
        int codePoint = Character.codePointAt(charSequence, index);
        int emojiCount = 0;
        boolean keepGoing = true;
        // Each outer pass starts a candidate at index; the inner loop takes one code point per
        // step and picks action 1 (no match, back off), 2 (consume and go on) or 3 (a match ended
        // just before this code point).
        outer:
        while (true) {
            int emojiStart = index;
            while (index < end && emojiCount < maxEmojiCount && keepGoing) {
                // Transition from the current node on the current code point; null means the trie
                // has no continuation.
                EmojiNode child = (EmojiNode) stateMachine.currentNode.children.get(codePoint);
                int action;
                if (stateMachine.state != 2) {
                    if (child == null) {
                        stateMachine.reset();
                        action = 1;
                    } else {
                        stateMachine.state = 2;
                        stateMachine.currentNode = child;
                        stateMachine.matchCount = 1;
                        action = 2;
                    }
                } else if (child != null) {
                    stateMachine.currentNode = child;
                    stateMachine.matchCount++;
                    action = 2;
                } else if (codePoint == 65038) {
                    stateMachine.reset();
                    action = 1;
                } else if (codePoint != 65039) {
                    EmojiNode current = stateMachine.currentNode;
                    if (current.entry != null) {
                        // A one-code-point match only counts when usesEmojiStyle says so; longer
                        // matches that reach an entry always end as action 3.
                        if (stateMachine.matchCount == 1) {
                            if (!stateMachine.usesEmojiStyle()) {
                                stateMachine.reset();
                                action = 1;
                            } else {
                                stateMachine.flushNode = stateMachine.currentNode;
                                stateMachine.reset();
                                action = 3;
                            }
                        } else {
                            stateMachine.flushNode = current;
                            stateMachine.reset();
                            action = 3;
                        }
                    } else {
                        stateMachine.reset();
                        action = 1;
                    }
                } else {
                    action = 2;
                }
                stateMachine.lastCodepoint = codePoint;
                if (action != 1) {
                    if (action != 2) {
                        if (action != 3) {
                            continue;
                        }
                        // Action 3: the emoji spans emojiStart to index, without the current code
                        // point, which starts the next outer pass; unless processAll, an emoji the
                        // paint can already draw is skipped without a callback or a count.
                        if (!processAll && checkGlyph(charSequence, emojiStart, index, stateMachine.flushNode.entry)) {
                            continue outer;
                        }
                        // The callback's answer can stop further matching, and emojiCount caps the
                        // reported emoji at maxEmojiCount.
                        keepGoing = callback.handleEmoji(charSequence, emojiStart, index, stateMachine.flushNode.entry);
                        emojiCount++;
                        continue outer;
                    }
                    // Action 2 consumes the code point; the next one is read only while index
                    // stays inside the range.
                    index = Character.charCount(codePoint) + index;
                    if (index < end) {
                        codePoint = Character.codePointAt(charSequence, index);
                    }
                    continue;
                }
                // Action 1 rewinds to one code point past emojiStart, so a failed candidate is
                // retried from its second code point. Example: trie path X Y Z and text X Y W fail
                // at W on a node without entry, and scanning restarts at Y.
                index = Character.charCount(Character.codePointAt(charSequence, emojiStart)) + emojiStart;
                if (index < end) {
                    codePoint = Character.codePointAt(charSequence, index);
                }
                continue outer;
            }
            // Text ending inside a match: the pending node is reported under the same entry,
            // length, limit and glyph rules as action 3, without touching keepGoing or emojiCount.
            if (stateMachine.state == 2 && stateMachine.currentNode.entry != null && (stateMachine.matchCount > 1 || stateMachine.usesEmojiStyle()) && emojiCount < maxEmojiCount && keepGoing
                    && (processAll || !checkGlyph(charSequence, emojiStart, index, stateMachine.currentNode.entry))) {
                callback.handleEmoji(charSequence, emojiStart, index, stateMachine.currentNode.entry);
            }
            return callback.result();
        }
    }

    @Override
    public ClipDescription getDescription() {
        return (ClipDescription) this.bucket;
    }

    public void unhideView(View view) {
        if (((ArrayList) this.hiddenViews).remove(view)) {
            RecyclerViewHolder holder = (RecyclerViewHolder) this.holder;
            RecyclerView recyclerView = holder.recyclerView;
            RecyclerView.ViewHolder viewHolder = RecyclerView.getChildViewHolderInt(view);
            if (viewHolder != null) {
                viewHolder.onLeftHiddenState(recyclerView);
            }
        }
    }

    /**
     * Kind 3: only holder is set; bucket and hiddenViews stay null.
     */
    public ChildHelper() {
        this.kind = (byte) 3;
        this.holder = new ValueStore();
    }

    /**
     * Kind 2: each int array in the set becomes a string that is run through process once,
     * allowing one emoji and skipping the glyph check, with a TextCallback of kind 3; an empty set
     * does nothing.
     */
    public ChildHelper(EmojiMetadata metadata, EmojiSpanFactory spanFactory, GlyphChecker glyphChecker, Set<int[]> set) {
        this.kind = (byte) 2;
        this.holder = spanFactory;
        this.bucket = metadata;
        this.hiddenViews = glyphChecker;
        if (!set.isEmpty()) {
            for (int[] codePoints : set) {
                String str = new String(codePoints, 0, codePoints.length);
                TextCallback textCallback = new TextCallback(str, (byte) 3);
                process(str, 0, str.length(), 1, true, textCallback);
            }
        }
    }

    /**
     * Kind 0, built through getInstance; it stores the application context rather than the context
     * passed in.
     */
    public ChildHelper(Context context) {
        this.kind = (byte) 0;
        this.hiddenViews = context.getApplicationContext();
        this.bucket = new HashSet();
        this.holder = new HashMap();
    }

    /**
     * Kind 1: starts with an empty bucket and an empty hidden list for the given RecyclerView
     * wrapper.
     */
    public ChildHelper(RecyclerViewHolder holder) {
        this.kind = (byte) 1;
        this.holder = holder;
        this.bucket = new ChildBucket();
        this.hiddenViews = new ArrayList();
    }

    /**
     * Kind 6: bucket and hiddenViews start as the same empty ValueNode, and toString lists values
     * from bucket.next onward.
     */
    public ChildHelper(String str) {
        this.kind = (byte) 6;
        this.hiddenViews = new ValueNode();
        this.bucket = (ValueNode) this.hiddenViews;
        this.holder = str;
    }

    /**
     * Kind 7: a lock and a weak per-activity map guard and store the last layout seen for each
     * activity.
     */
    public ChildHelper(ListenerHost listenerHost) {
        this.kind = (byte) 7;
        this.holder = listenerHost;
        this.bucket = new ReentrantLock();
        this.hiddenViews = new WeakHashMap();
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                // Kind 1 prints the bucket followed by the hidden list size.
                return ((ChildBucket) this.bucket).toString() + ", hidden list:" + ((ArrayList) this.hiddenViews).size();
            case 6:
                StringBuilder result = new StringBuilder(32);
                result.append((String) this.holder);
                result.append('{');
                ValueNode node = (ValueNode) ((ValueNode) this.bucket).next;
                String separator = "";
                while (node != null) {
                    Object a = node.value;
                    result.append(separator);
                    separator = ", ";
                    // An array is wrapped in a one-element array so deepToString prints its
                    // elements, then the outer brackets are cut; for example name Foo with values
                    // 3 and int[]{1, 2} gives Foo{3, [1, 2]}, and a null value prints as null.
                    if (a != null && a.getClass().isArray()) {
                        String text = Arrays.deepToString(new Object[]{a});
                        result.append(text, 1, text.length() - 1);
                    } else {
                        result.append(a);
                    }
                    node = (ValueNode) node.next;
                }
                result.append('}');
                return result.toString();
            // Other kinds use Object's default form.
            default:
                return super.toString();
        }
    }
}
