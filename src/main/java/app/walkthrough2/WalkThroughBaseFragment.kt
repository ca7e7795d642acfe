/*
 * Base fragment for paged walkthroughs. A subclass supplies the Content array, the primary button
 * label and the next and skip actions. This class builds a ViewPager over the array, keeps the
 * secondary button text in step with the page, and reports each newly shown page through
 * ScreenEventDispatcher. The binding exists from onCreateView until onDestroyView, so setUpContent
 * and every binding access must fall between them. Skip and back both push TaggedValue(0, 0) with
 * the flag true.
 */
package app.walkthrough2

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.widget.TextViewCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseFragment
import app.home.tabs.BackPressHandler
import app.navigator.ScreenEventDispatcher
import app.screen.ScreenRouter
import app.screen2.TaggedValue
import app.theme.getResourceIdFromAttr
import app.ui.binding.WalkThroughBaseBinding
import app.ui.binding.WalkThroughContentBinding
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.controllers.home.Screen
import jp.co.alravel.macaron.ark.utils.StringUtils

abstract class WalkThroughBaseFragment : BaseFragment(), BackPressHandler {

    protected abstract val contents: Array<Content>
    @get:StringRes
    protected abstract val buttonLabelId: Int
    protected abstract fun onNextStep()
    protected abstract fun onSkipStep()

    /**
     * The value -1 means no page has become primary yet, so the first setPrimaryItem call, for
     * page 0, differs from it and reports that page's event.
     */
    protected var currentPage: Int = -1

    private var _binding: WalkThroughBaseBinding? = null
    /**
     * Throws if read outside the window from onCreateView to onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Holds one page's resources. A null top label or sub-description hides its view, and a null
     * caption leaves the caption as laid out. imageAttrId also becomes the page view's id, so it
     * must differ across a subclass's pages.
     */
    data class Content(
        @StringRes
        val topLabelTextId: Int?,
        @StringRes
        val titleTextId: Int,
        @DimenRes
        val titleTextSizeId: Int,
        @StringRes
        val descriptionTextId: Int,
        @StringRes
        val subDescriptionTextId: Int?,
        @AttrRes
        val imageAttrId: Int,
        @StringRes
        val captionTextId: Int?,
        val screen: Screen,
        @StringRes
        val event: Int
    )

    protected fun onNextClicked() {
        onNextStep()
    }

    protected fun onSkipClicked() {
        onSkipStep()
        // Runs after onSkipStep, so the subclass can report its skip event before the host push.
        val host = ScreenRouter.findHost(this)
        host.pushScreen(this, TaggedValue(0, 0), true)
    }

    protected open fun setUpContent() {
        setupPager()
        binding.firstButton.setText(buttonLabelId)
        binding.indicator.setViewPager(binding.contentsPager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = WalkThroughBaseBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    private fun setupPager() {
        binding.contentsPager.addOnPageChangeListener(
            object : ViewPager.SimpleOnPageChangeListener() {

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // With five pages, positions 0 to 3 show the skip label and position 4 shows
                    // the close label.
                    if (position < contents.size - 1) {
                        binding.secondButton.setText(R.string.walk_through_button_skip)
                    } else {
                        binding.secondButton.setText(R.string.walk_through_button_close)
                    }
                }
            }
        )
        binding.contentsPager.adapter = object : PagerAdapter() {

            override fun getCount() = contents.size

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val content = contents[position]
                val binding = WalkThroughContentBinding.inflate(
                    LayoutInflater.from(context), container, false
                )
                // Gives each page view its own id, so isViewFromObject can match the object
                // returned here back to its view.
                binding.root.id = content.imageAttrId
                // topLabel
                if (content.topLabelTextId != null) {
                    binding.walkThroughTopLabel.text = StringUtils.getResourceString(content.topLabelTextId)
                    applyAutoSize(binding.walkThroughTopLabel)
                } else {
                    binding.walkThroughTopLabel.visibility = View.GONE
                }
                // title
                binding.walkThroughTitle.text = StringUtils.getResourceString(content.titleTextId)
                // The size is set before applyAutoSize, because the auto-size upper bound is read
                // from the view's current text size.
                binding.walkThroughTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(content.titleTextSizeId)
                )
                applyAutoSize(binding.walkThroughTitle)
                // description
                binding.walkThroughDescription.text = StringUtils.getResourceString(content.descriptionTextId)
                applyAutoSize(binding.walkThroughDescription)
                // subDescription
                if (content.subDescriptionTextId != null) {
                    binding.walkThroughSubDescription.text = StringUtils.getResourceString(content.subDescriptionTextId)
                    applyAutoSize(binding.walkThroughSubDescription)
                } else {
                    binding.walkThroughSubDescription.visibility = View.GONE
                }
                // image
                binding.walkThroughImageView.setImageResource(
                    requireContext().getResourceIdFromAttr(content.imageAttrId)
                )
                // caption
                if (content.captionTextId != null) {
                    binding.walkThroughCaption.text = StringUtils.getResourceString(content.captionTextId)
                }
                // contentのviewを追加
                container.addView(binding.root)
                return binding.root
            }

            // 現在の文字サイズを上限に、文字がはみ出さないよう自動縮小させる
            private fun applyAutoSize(view: TextView) {
                // All sizes are in pixels: unit 0 is TypedValue.COMPLEX_UNIT_PX, the step is 1 px,
                // and the range runs from the st_text_size_12 dimension up to the view's current
                // size.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    view,
                    resources.getDimensionPixelSize(R.dimen.st_text_size_12),
                    view.textSize.toInt(), 1, 0
                )
            }

            // Compares ids rather than references, so each page's imageAttrId must be distinct for
            // the match to be one-to-one.
            override fun isViewFromObject(view: View, `object`: Any): Boolean =
                view.id == (`object` as View).id

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
                // ViewPager calls this repeatedly for the same page, so the event fires only when
                // the primary position changes. For example, swiping from 0 to 1 fires page 1's
                // event once.
                if (currentPage != position) {
                    val content = contents[position]
                    ScreenEventDispatcher.getInstance().notifyShown(
                        content.screen, Bundle().apply {
                        putInt("event", content.event)
                    }
                    )
                }
                // Updated on every call, so onSkipStep sees the page that is showing now.
                currentPage = position
                super.setPrimaryItem(container, position, `object`)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not kept while the fragment itself lives on.
        _binding = null
    }

    private fun notifyFinished() {
        val host = ScreenRouter.findHost(this)
        host.pushScreen(
            this, TaggedValue(0, 0), true
        )
    }

    override fun canHandleBack(): Boolean {
        notifyFinished()
        // Always consumes back, navigating the same way as the skip path but with no skip event.
        return true
    }

    companion object
}
