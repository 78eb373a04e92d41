/*
 * Keeps typed references to the seventeen named views of the fragment_address_search layout under
 * a LinearLayout root. These include the search field, the result list, the progress bar and
 * several cards and bubbles. The inflate overloads turn the layout into views and always finish in
 * bind. bind looks up every id in the order the fields are declared and builds the object only
 * when all are present. The fields are final and set once by the private constructor, so a binding
 * never points at a different view later.
 */
package nz.co.obnelio.zoomy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nz.co.obnelio.zoomy.R;

public final class FragmentAddressSearchBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which ViewBinding requires, so the root's static
   * type stays LinearLayout for callers.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field below is non-null once an instance exists, because bind calls the
   * constructor only after every lookup returned a view.
   */
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView bubbleLeftIcon;

  @NonNull
  public final ImageView bubbleRightIcon;

  @NonNull
  public final TextView bubbleTextView;

  @NonNull
  public final ImageView errorBubbleLeftIcon;

  @NonNull
  public final ImageView errorBubbleRightIcon;

  @NonNull
  public final TextView errorBubbleTextView;

  @NonNull
  public final CardView erroredRideCard;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final ImageView micButton;

  @NonNull
  public final TextView noSuggestionsTextView;

  @NonNull
  public final RecyclerView resultsRecyclerView;

  @NonNull
  public final CardView scheduledRideCard;

  @NonNull
  public final CardView searchCardView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final CardView suggestionsLayout;

  @NonNull
  public final TextView suggestionsTitleTextView;

  /**
   * Private, so bind is the only way to get an instance and the non-null guarantee on the fields
   * cannot be skipped.
   */
  private FragmentAddressSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton, @NonNull ImageView bubbleLeftIcon,
      @NonNull ImageView bubbleRightIcon, @NonNull TextView bubbleTextView,
      @NonNull ImageView errorBubbleLeftIcon, @NonNull ImageView errorBubbleRightIcon,
      @NonNull TextView errorBubbleTextView, @NonNull CardView erroredRideCard,
      @NonNull ProgressBar loadingProgressBar, @NonNull ImageView micButton,
      @NonNull TextView noSuggestionsTextView, @NonNull RecyclerView resultsRecyclerView,
      @NonNull CardView scheduledRideCard, @NonNull CardView searchCardView,
      @NonNull EditText searchEditText, @NonNull CardView suggestionsLayout,
      @NonNull TextView suggestionsTitleTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bubbleLeftIcon = bubbleLeftIcon;
    this.bubbleRightIcon = bubbleRightIcon;
    this.bubbleTextView = bubbleTextView;
    this.errorBubbleLeftIcon = errorBubbleLeftIcon;
    this.errorBubbleRightIcon = errorBubbleRightIcon;
    this.errorBubbleTextView = errorBubbleTextView;
    this.erroredRideCard = erroredRideCard;
    this.loadingProgressBar = loadingProgressBar;
    this.micButton = micButton;
    this.noSuggestionsTextView = noSuggestionsTextView;
    this.resultsRecyclerView = resultsRecyclerView;
    this.scheduledRideCard = scheduledRideCard;
    this.searchCardView = searchCardView;
    this.searchEditText = searchEditText;
    this.suggestionsLayout = suggestionsLayout;
    this.suggestionsTitleTextView = suggestionsTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddressSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, so the root gets no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddressSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned root is the layout's own LinearLayout and not the parent,
    // then attaches by hand if asked; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_address_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddressSearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in 'id' for the error message.
    int id;
    // Left either by the return at its end, once all lookups succeed, or by the first break, which
    // keeps that view's id in id.
    missingId: {
      id = R.id.back_button;
      // The target type comes from the variable, so a view with this id but another class throws
      // ClassCastException at the assignment instead of taking the break path.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bubble_left_icon;
      ImageView bubbleLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLeftIcon == null) {
        break missingId;
      }

      id = R.id.bubble_right_icon;
      ImageView bubbleRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (bubbleRightIcon == null) {
        break missingId;
      }

      id = R.id.bubble_text_view;
      TextView bubbleTextView = ViewBindings.findChildViewById(rootView, id);
      if (bubbleTextView == null) {
        break missingId;
      }

      id = R.id.error_bubble_left_icon;
      ImageView errorBubbleLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorBubbleLeftIcon == null) {
        break missingId;
      }

      id = R.id.error_bubble_right_icon;
      ImageView errorBubbleRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorBubbleRightIcon == null) {
        break missingId;
      }

      id = R.id.error_bubble_text_view;
      TextView errorBubbleTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorBubbleTextView == null) {
        break missingId;
      }

      id = R.id.errored_ride_card;
      CardView erroredRideCard = ViewBindings.findChildViewById(rootView, id);
      if (erroredRideCard == null) {
        break missingId;
      }

      id = R.id.loading_progress_bar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.mic_button;
      ImageView micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      id = R.id.no_suggestions_text_view;
      TextView noSuggestionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (noSuggestionsTextView == null) {
        break missingId;
      }

      id = R.id.results_recycler_view;
      // resultsRecyclerView follows the same pattern; a view with this id that is not a
      // RecyclerView fails at the assignment, not through the missing-id message.
      RecyclerView resultsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultsRecyclerView == null) {
        break missingId;
      }

      id = R.id.scheduled_ride_card;
      CardView scheduledRideCard = ViewBindings.findChildViewById(rootView, id);
      if (scheduledRideCard == null) {
        break missingId;
      }

      id = R.id.search_card_view;
      CardView searchCardView = ViewBindings.findChildViewById(rootView, id);
      if (searchCardView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.suggestions_layout;
      CardView suggestionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsLayout == null) {
        break missingId;
      }

      id = R.id.suggestions_title_text_view;
      TextView suggestionsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (suggestionsTitleTextView == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several share a type (five
      // ImageViews, four TextViews, four CardViews), so a swapped pair would still compile while
      // binding the wrong view to a field.
      return new FragmentAddressSearchBinding((LinearLayout) rootView, backButton, bubbleLeftIcon,
          bubbleRightIcon, bubbleTextView, errorBubbleLeftIcon, errorBubbleRightIcon,
          errorBubbleTextView, erroredRideCard, loadingProgressBar, micButton, noSuggestionsTextView,
          resultsRecyclerView, scheduledRideCard, searchCardView, searchEditText, suggestionsLayout,
          suggestionsTitleTextView);
    }
    // For example, if mic_button and results_recycler_view are both absent, only mic_button is
    // reported, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full name in the package:id/entry form, so the message shows which
    // layout entry is missing and not just a bare number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
