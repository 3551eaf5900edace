/*
 * Static helpers that cast plain Objects to android.transition types and set their targets,
 * epicenters and combined sets, so callers can hold transitions as untyped Objects. Targets go
 * only to leaf transitions that have no targets yet and no id, name or type filter, and
 * TransitionSet branches are walked recursively. Shared-element targets come from walking view
 * trees: collectVisibleViews stops at transition groups, while addTargetsRecursively takes in
 * every descendant. Several methods clear or append to caller-owned ArrayList buffers. Pre-draw
 * listeners added to the decor view finish the setup once layout has run.
 */
package app.core;

import android.graphics.Rect;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class TransitionHelper
{
	
	public static String getTransitionName(View view)
	{
		return view.getTransitionName();
	}
	
	/**
	 * Null comes back as null, and any other value must be a Transition or the cast throws
	 * ClassCastException.
	 */
	public static Object cloneTransition(Object transition)
	{
		final Transition origin = (Transition) transition;
		if (origin != null) return origin.clone();
		return origin;
	}
	
	/**
	 * Gathers the visible leaf views and transition groups under rootView into tempViews and drops
	 * the shared elements. If any view is left, the transition targets those views plus
	 * sharedElement; if none is left, null is returned in place of the transition. Example: root
	 * holds visible A and B and B is shared, so the targets are A and sharedElement. tempViews is
	 * appended to, not cleared, so anything already in it is also targeted.
	 */
	public static Object addSharedTargets(Object transitionX, View rootView, ArrayList<View> tempViews, Map<String, View> allSharedElements, View sharedElement)
	{
		final Transition transition = (Transition) transitionX;
		if (transition != null)
		{
			collectVisibleViews(tempViews, rootView);
			// removeAll compares with equals, which for View is identity.
			if (allSharedElements != null) tempViews.removeAll(allSharedElements.values());
			if (tempViews.isEmpty()) transitionX = null;
			else {
				// Added after the removeAll, so sharedElement is targeted even when it is also in
				// allSharedElements.
				tempViews.add(sharedElement);
				addTargets(transition, tempViews);
			}
		}
		return transitionX;
	}
	
	public static void excludeTransitionTarget(Object transitionX, View target, boolean exclude)
	{
		((Transition) transitionX).excludeTarget(target, exclude);
	}
	
	public static void beginDelayedTransition(ViewGroup group, Object transitionX)
	{
		TransitionManager.beginDelayedTransition(group, (Transition) transitionX);
	}
	
	/**
	 * The bounds are measured in screen coordinates once, at this call.
	 */
	public static void setEpicenterToView(Object transitionX, View view)
	{
		final Transition transition = (Transition) transitionX;
		final Rect epicenter = getViewBounds(view);
		transition.setEpicenterCallback(new EpicenterRectCallback(epicenter));
	}
	
	/**
	 * Puts one transition into a new TransitionSet so more can be added later; null stays null.
	 */
	public static Object wrapInTransitionSet(Object transitionX)
	{
		if (transitionX == null) return null;
		
		Transition transition = (Transition) transitionX;
		if (transition == null) return null;
		
		TransitionSet transitionSet = new TransitionSet();
		transitionSet.addTransition(transition);
		return transitionSet;
	}
	
	/**
	 * Does nothing when both enter and sharedElementEnter are null. Otherwise enterReference
	 * becomes an enter target, the shared-element set is retargeted to the shared views, and a
	 * pre-draw listener is added on decor when a supplier is given. handledSharedElements serves
	 * as the scratch list there and ends up holding the shared views followed by enterReference.
	 */
	public static void configureSharedTransition(Object enter, Object sharedElementEnter, View decor,
			ViewSupplier sharedElementsReadySupplier, View enterReference,
			ElementHolder holder, Map<String, String> namesOfSharedElements, ArrayList<View> tempViews,
			Map<String, View> sharedElements,
			Map<String, View> allSharedElements,
			ArrayList<View> handledSharedElements)
	{
		if (enter != null || sharedElementEnter != null)
		{
			final Transition enterTransition = (Transition) enter;
			if (enterTransition != null) enterTransition.addTarget(enterReference);
			if (sharedElementEnter != null)
				setSharedElementTargets(sharedElementEnter, enterReference, sharedElements, handledSharedElements);
			if (sharedElementsReadySupplier != null)
			{
				decor.getViewTreeObserver().addOnPreDrawListener(new SharedElementPreDrawListener(decor, enterTransition, enterReference,
						sharedElementsReadySupplier, namesOfSharedElements, allSharedElements, tempViews));
			}
			// Also reached when enterTransition is null, a case setEpicenterFromHolder ignores.
			setEpicenterFromHolder(enterTransition, holder);
		}
	}
	
	/**
	 * Joins the enter, exit and shared transitions into one. On the cross-fade path every non-null
	 * part runs together in one TransitionSet with its default parallel ordering. Otherwise exit
	 * runs before enter in a sequential set, and shared runs alongside that sequence. Example:
	 * enter and exit set, isCrossFadeDesired false, shared set gives Set(Seq(exit, enter),
	 * shared). With every input null the result is an empty TransitionSet, not null.
	 */
	public static Object mergeTransitions(Object enterTransition, Object exitTransition, Object sharedParam,
											boolean isCrossFadeDesired)
	{
		Transition stakedTransition;
		final Transition enter = (Transition) enterTransition;
		final Transition exit = (Transition) exitTransition;
		final Transition shared = (Transition) sharedParam;
		
		// Forced to true whenever enter or exit is null, so the sequential branch only runs with
		// both present.
		boolean isCrossFadeApplied = enter == null || exit == null ? true : isCrossFadeDesired;
		if (isCrossFadeApplied)
		{
			final TransitionSet crossFade = new TransitionSet();
			if (enter != null) crossFade.addTransition(enter);
			if (exit != null) crossFade.addTransition(exit);
			if (shared != null) crossFade.addTransition(shared);
			stakedTransition = crossFade;
		}
		else {
			stakedTransition = null;
			if (enter != null && exit != null)
				stakedTransition = new TransitionSet().
						addTransition(exit).
						addTransition(enter).
						setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
			else if (enter != null) stakedTransition = enter;
			else if (exit != null) stakedTransition = exit;
			if (shared != null)
			{
				final TransitionSet sharedTransitionSet = new TransitionSet();
				if (stakedTransition != null) sharedTransitionSet.addTransition(stakedTransition);
				sharedTransitionSet.addTransition(shared);
				stakedTransition = sharedTransitionSet;
			}
		}
		return stakedTransition;
	}
	
	/**
	 * The cast requires a TransitionSet, so a plain Transition throws ClassCastException. The
	 * set's own target list is replaced by every shared view and all of its descendants, and then
	 * leaf child transitions with no targets get the shared views plus view. tempViews is cleared
	 * first and is left holding the named views followed by view.
	 */
	public static void setSharedElementTargets(Object transitionX, View view, Map<String, View> namedViews, ArrayList<View> tempViews)
	{
		final TransitionSet transition = (TransitionSet) transitionX;
		tempViews.clear();
		tempViews.addAll(namedViews.values());
		final List<View> targets = transition.getTargets();
		targets.clear();
		for (int i = 0, size = tempViews.size(); i < size; i++) addTargetsRecursively(targets, tempViews.get(i));
		tempViews.add(view);
		addTargets(transition, tempViews);
	}
	
	/**
	 * Breadth-first: view is appended, then the scan starts at the first new entry, and each
	 * ViewGroup met appends its children, so the loop bound grows as descendants arrive. Example:
	 * targets [X] and view G with children a and b gives [X, G, a, b]. Duplicate checks cover only
	 * the entries that existed before the call.
	 */
	private static void addTargetsRecursively(List<View> targets, View view)
	{
		final int numTargets = targets.size();
		if (containsTarget(targets, view, numTargets)) return;
		
		targets.add(view);
		for (int i = numTargets; i < targets.size(); i++)
		{
			final View target = targets.get(i);
			if (target instanceof ViewGroup)
			{
				final ViewGroup targetGroup = (ViewGroup) target;
				final int count = targetGroup.getChildCount();
				for (int j = 0; j < count; j++)
				{
					final View child = targetGroup.getChildAt(j);
					if (!containsTarget(targets, child, numTargets)) targets.add(child);
				}
			}
		}
	}

	/**
	 * Compares by identity and looks only at the first targetsSize entries.
	 */
	private static boolean containsTarget(List<View> list, View target, int targetsSize)
	{
		for (int i = 0; i < targetsSize; i++)
		{
			if (list.get(i) == target) return true;
		}
		return false;
	}
	
	private static void setEpicenterFromHolder(Transition transition, ElementHolder holder)
	{
		if (transition != null) transition.setEpicenterCallback(new EpicenterHolderCallback(holder));
	}
	
	/**
	 * Example: a 100x50 view at screen position (10, 20) gives Rect(10, 20, 110, 70).
	 */
	static Rect getViewBounds(View view)
	{
		final Rect bounds = new Rect();
		final int[] location = new int[2];
		view.getLocationOnScreen(location);
		bounds.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		return bounds;
	}
	
	/**
	 * Depth-first; an invisible or gone view is skipped along with its whole subtree, a transition
	 * group is added as one unit without descending, and other leaves are added.
	 */
	private static void collectVisibleViews(ArrayList<View> buffer, View view)
	{
		if (view.getVisibility() == View.VISIBLE)
		{
			if (view instanceof ViewGroup)
			{
				final ViewGroup viewGroup = (ViewGroup) view;
				if (viewGroup.isTransitionGroup()) buffer.add(viewGroup);
				else {
					final int count = viewGroup.getChildCount();
					for (int i = 0; i < count; i++) collectVisibleViews(buffer, viewGroup.getChildAt(i));
				}
			}
			else buffer.add(view);
		}
	}
	
	/**
	 * Descends only through visible parents; when two views share a transition name, the one
	 * visited later replaces the earlier entry.
	 */
	public static void mapTransitionNames(Map<String, View> previewBuffer, View view)
	{
		if (view.getVisibility() == View.VISIBLE)
		{
			final String transitionName = view.getTransitionName();
			if (transitionName != null) previewBuffer.put(transitionName, view);
			if (view instanceof ViewGroup)
			{
				final ViewGroup viewGroup = (ViewGroup) view;
				final int count = viewGroup.getChildCount();
				for (int i = 0; i < count; i++) mapTransitionNames(previewBuffer, viewGroup.getChildAt(i));
			}
		}
	}
	
	/**
	 * Acts only when a shared-element return transition exists; then one pre-draw listener on
	 * decor gets every transition and hidden-view list, with any other missing transition passed
	 * as null.
	 */
	public static void setupDelayedTransitions(View decor, View sharedElementTarget,
											   Object enterTransition, ArrayList<View> hiddenEnterViews,
											   Object sharedElementTransition, ArrayList<View> hiddenSharedElementViews,
											   Object exitTransition, ArrayList<View> hiddenExitViews,
											   Object sharedElementReturnTransition, ArrayList<View> hiddenReturnSharedElementViews,
											   Map<String, View> allSharedElements)
	{
		final Transition enter = (Transition) enterTransition, sharedElementEnter = (Transition) sharedElementTransition;
		final Transition exit = (Transition) exitTransition, sharedElementExit = (Transition) sharedElementReturnTransition;
		if (sharedElementExit != null)
		{
			final ViewTreeObserver observer = decor.getViewTreeObserver();
			observer.addOnPreDrawListener(new TransitionPreDrawListener(decor,
					enter, hiddenEnterViews, sharedElementEnter, hiddenSharedElementViews,
					exit, hiddenExitViews, allSharedElements,
					hiddenReturnSharedElementViews, sharedElementExit, sharedElementTarget));
		}
		
	}
	
	/**
	 * Removes the given targets from every plain transition whose targets are exactly these views.
	 * */
	public static void removeTargets(Object transition, ArrayList<View> targets)
	{
		final Transition transitionX = (Transition) transition;
		if (transitionX instanceof TransitionSet)
		{
			final TransitionSet set = (TransitionSet) transitionX;
			for (int i = 0, count = set.getTransitionCount(); i < count; i++)
				removeTargets(set.getTransitionAt(i), targets);
		}
		else if (!hasNoTargets(transitionX))
		{
			List<View> current = transitionX.getTargets();
			// Exact match only: targets [A, B] are removed from a transition targeting [B, A], but
			// not from one targeting [A, B, C].
			if (current != null && current.size() == targets.size() &&
					current.containsAll(targets))
			{
				for (int i = targets.size() - 1; i >= 0; i--)
					transitionX.removeTarget(targets.get(i));
			}
		}
	}
	
	/**
	 * A leaf that already has targets keeps them and gets none added; a leaf with an id, name or
	 * type filter is skipped.
	 */
	public static void addTargets(Object transition, ArrayList<View> targets)
	{
		final Transition transitionX = (Transition) transition;
		if (transitionX instanceof TransitionSet)
		{
			final TransitionSet set = (TransitionSet) transitionX;
			for (int i = 0, count = set.getTransitionCount(); i < count; i++)
				addTargets(set.getTransitionAt(i), targets);
		}
		else if (!hasNoTargets(transitionX) && isNullOrEmpty(transitionX.getTargets()))
		{
			for (int i = 0, size = targets.size(); i < size; i++)
				transitionX.addTarget(targets.get(i));
		}
	}
	
	// true when the transition is limited by target ids, names or types
	private static boolean hasNoTargets(Transition transition)
	{
		return !isNullOrEmpty(transition.getTargetIds()) ||
				!isNullOrEmpty(transition.getTargetNames()) ||
				!isNullOrEmpty(transition.getTargetTypes());
	}
	
	private static boolean isNullOrEmpty(List list)
	{
		return list == null || list.isEmpty();
	}
	
	public static class ElementHolder
	{
		public View view; // contains element's view
	}
	
	public static interface ViewSupplier
	{
		View getView();
	}
}
