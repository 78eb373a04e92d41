/*
 * Gives fragments a typed listener, a subscription pool and ButterKnife view binding tied to the
 * fragment lifecycle. onAttach resolves the listener from the parent fragment or else the host
 * activity. onCreateView inflates through the subclass, binds views, then calls onViewCreated and
 * updateView in that order, and onDestroyView unbinds. A started flag is true only between start
 * and stop, and only until the fragment's state is saved.
 */
package nz.co.obnelio.zoomy.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import nz.co.obnelio.android.library.managers.logmanager.ZMLogger;
import nz.co.obnelio.android.library.rx.ZMSubscriptionPool;

/**
 * Abstract base fragment class that binds its listener from the parent fragment or container activity.
 *
 * @param <L> listener type implemented by the parent fragment or activity
 */
public abstract class ZMBaseFragment<L> extends Fragment
{
  private Unbinder mBinder;
  private boolean mIsStarted = false;
  protected L mListener;
  protected ZMSubscriptionPool mSubscriptionPool;

  protected abstract void onViewCreated(Bundle savedInstanceState);

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);

    mSubscriptionPool = new ZMSubscriptionPool(this);

    Fragment parent = getParentFragment();
    FragmentActivity activity = getActivity();
    // The parent fragment is checked first, so when both parent and activity implement the
    // listener type the parent wins; if neither does, attaching throws.
    if (getFragmentListenerClass().isInstance(parent))
    {
      mListener = (L) parent;
    }
    else if (getFragmentListenerClass().isInstance(activity))
    {
      mListener = (L) activity;
    }
    else
    {
      throw new IllegalStateException("Fragment attached to parent (" + activity.getClass().getName() + ") without FragmentListener: " + getFragmentListenerClass());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View layoutView = getContentView(inflater, container);

    // Binding comes before onViewCreated and updateView so both can use the bound view fields;
    // onDestroyView undoes it.
    mBinder = ButterKnife.bind(this, layoutView);
    onViewCreated(savedInstanceState);

    updateView();

    return layoutView;
  }

  protected abstract View getContentView(LayoutInflater inflater, ViewGroup container);

  protected abstract Class getFragmentListenerClass();

  protected abstract void updateView();

  @Override
  @CallSuper
  public void onStart()
  {
    super.onStart();

    ZMLogger.log("Fragment onStart: " + getClass().getName());

    mIsStarted = true;
    mSubscriptionPool.onStart();
  }

  @Override
  @CallSuper
  public void onResume()
  {
    super.onResume();

    mIsStarted = true;
  }

  @Override
  @CallSuper
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);

    // Cleared as soon as state is saved, not only on stop, so isStarted is false once fragment
    // transactions are no longer allowed; onResume sets it again.
    mIsStarted = false;
    mSubscriptionPool.onSaveInstanceState();
  }

  @Override
  @CallSuper
  public void onStop()
  {
    super.onStop();

    mIsStarted = false;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    mBinder.unbind();
  }

  public String getScreenTitle()
  {
    // Throws unless a subclass overrides it.
    throw new IllegalStateException("getScreenTitle must be implemented in subclass: " + this.getClass().getName());
  }

  public boolean isStarted()
  {
    return mIsStarted;
  }
}
