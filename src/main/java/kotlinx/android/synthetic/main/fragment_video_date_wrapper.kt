// The views of layout fragment_video_date_wrapper, by id, as Kotlin's synthetic view properties
// give them (kotlin-android-extensions, which this build does not run).
package kotlinx.android.synthetic.main.fragment_video_date_wrapper

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.shizhefei.view.indicator.FixedIndicatorView
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.widgets.TopFilterConditionView

/**
 * Each property looks the view up again on every read, with no caching. requireView throws
 * IllegalStateException before the fragment's view is created and after it is destroyed.
 */
val Fragment.topFilterConditionView: TopFilterConditionView get() = requireView().findViewById(R.id.topFilterConditionView)
val Fragment.ivFilterType: ImageView get() = requireView().findViewById(R.id.ivFilterType)
val Fragment.tvFilterType: TextView get() = requireView().findViewById(R.id.tvFilterType)
val Fragment.tab_layout: FixedIndicatorView get() = requireView().findViewById(R.id.tab_layout)
val Fragment.viewPager: ViewPager get() = requireView().findViewById(R.id.viewPager)
val Fragment.vOneMinReward: View get() = requireView().findViewById(R.id.vOneMinReward)
val Fragment.tvOneMinTips: TextView get() = requireView().findViewById(R.id.tvOneMinTips)
