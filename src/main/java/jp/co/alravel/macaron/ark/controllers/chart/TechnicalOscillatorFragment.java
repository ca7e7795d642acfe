/*
 * Supplies IndicatorSelectFragment with its initial selection and its views. In onCreate the
 * selection comes from the technicalOscillatorList argument, and saved state, when present,
 * replaces both it and technicalArgs. onSaveInstanceState writes those two keys back. Once the
 * view exists, onViewChanged binds the five checkboxes and five setting buttons, makes each row
 * cell toggle its checkbox, and only then calls setupViews, which needs those views.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.view.View;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.pharos.enums.IndicatorType;

public final class TechnicalOscillatorFragment
    extends jp.co.alravel.macaron.ark.controllers.chart.IndicatorSelectFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  public static TechnicalOscillatorFragmentBuilder builder()
  {
    return new TechnicalOscillatorFragmentBuilder();
  }

  private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();
  private final java.util.Map<Class<?>, Object> instances = new java.util.HashMap();
  private android.view.View rootView;

  private void initFromState(android.os.Bundle state)
  {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    readOscillatorList();
    // Runs after the argument read, so on re-creation the saved values win over those passed at
    // build time.
    restoreFromBundle(state);
  }

  private void readOscillatorList()
  {
    android.os.Bundle source = getArguments();
    if (source == null) {
      return;
    }
    if (source.containsKey("technicalOscillatorList")) {
      selectedIndicators = ((java.util.ArrayList<IndicatorType>)source.getSerializable("technicalOscillatorList"));
    }
  }

  private void restoreFromBundle(android.os.Bundle source)
  {
    if (source == null) {
      return;
    }
    // Takes whatever was saved, possibly null; setupViews creates a new Bundle when technicalArgs
    // is null.
    technicalArgs = source.getBundle("technicalArgs");
    // Uses the same key as the argument, matching what onSaveInstanceState writes.
    selectedIndicators = ((java.util.ArrayList<IndicatorType>)source.getSerializable("technicalOscillatorList"));
  }

  @Override
  public void onSaveInstanceState(android.os.Bundle out)
  {
    super.onSaveInstanceState(out);
    // These keys match restoreFromBundle, so the selection and the parameters edited in the dialog
    // survive re-creation.
    out.putBundle("technicalArgs", technicalArgs);
    out.putSerializable("technicalOscillatorList", selectedIndicators);
  }

  @Override
  public void onViewCreated(android.view.View view, android.os.Bundle state)
  {
    super.onViewCreated(view, state);
    injector.notifyViewChanged(this);
  }

  @Override
  public <T extends android.view.View> T internalFindViewById(int id)
  {
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public void onCreate(android.os.Bundle savedInstanceState)
  {
    // The swap surrounds initFromState and super.onCreate so the registration targets this
    // fragment's injector. The previous notifier is restored afterwards.
    final org.androidannotations.api.view.OnViewChangedNotifier old = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
    initFromState(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(old);
  }

  @Override
  public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle state)
  {
    rootView = super.onCreateView(inflater, container, state);
    // Inflates chart_technical_oscillator_fragment only when the superclass supplies no root view,
    // and does not attach it to the container.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.chart_technical_oscillator_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder)
  {
    macdCheckBox = ((android.widget.CheckBox)finder.internalFindViewById(R.id.macd_check_box));
    rsiCheckBox = ((android.widget.CheckBox)finder.internalFindViewById(R.id.rsi_check_box));
    dmiCheckBox = ((android.widget.CheckBox)finder.internalFindViewById(R.id.dmi_check_box));
    stcCheckBox = ((android.widget.CheckBox)finder.internalFindViewById(R.id.stc_check_box));
    rciCheckBox = ((android.widget.CheckBox)finder.internalFindViewById(R.id.rci_check_box));
    macdButton = ((android.widget.Button)finder.internalFindViewById(R.id.macd_button));
    rsiButton = ((android.widget.Button)finder.internalFindViewById(R.id.rsi_button));
    dmiButton = ((android.widget.Button)finder.internalFindViewById(R.id.dmi_button));
    stcButton = ((android.widget.Button)finder.internalFindViewById(R.id.stc_button));
    rciButton = ((android.widget.Button)finder.internalFindViewById(R.id.rci_button));
    {
      View cell = finder.internalFindViewById(R.id.macd_cell);
      // A cell missing from the layout gets no listener. Each handler passes the cell view to
      // toggleCell, which chooses the checkbox from the cell's id.
      if (cell != null)
      {
        cell.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            toggleCell(v);
          }
        });
      }
    }
    {
      View cell = finder.internalFindViewById(R.id.rsi_cell);
      if (cell != null)
      {
        cell.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            toggleCell(v);
          }
        });
      }
    }
    {
      View cell = finder.internalFindViewById(R.id.dmi_cell);
      if (cell != null)
      {
        cell.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            toggleCell(v);
          }
        });
      }
    }
    {
      View cell = finder.internalFindViewById(R.id.stc_cell);
      if (cell != null)
      {
        cell.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            toggleCell(v);
          }
        });
      }
    }
    {
      View cell = finder.internalFindViewById(R.id.rci_cell);
      if (cell != null)
      {
        cell.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            toggleCell(v);
          }
        });
      }
    }
    // Must come last, because setupViews sets listeners on the buttons and checkboxes bound above
    // and would throw on null references.
    setupViews();
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // The views are assigned again by the next onViewChanged; until then, any method that touches
    // them meets null.
    rootView = null;
    macdCheckBox = null;
    rsiCheckBox = null;
    dmiCheckBox = null;
    stcCheckBox = null;
    rciCheckBox = null;
    macdButton = null;
    rsiButton = null;
    dmiButton = null;
    stcButton = null;
    rciButton = null;
  }

  public static class TechnicalOscillatorFragmentBuilder
      extends org.androidannotations.api.builder.FragmentBuilder<TechnicalOscillatorFragmentBuilder, jp.co.alravel.macaron.ark.controllers.chart.IndicatorSelectFragment>
  {
    @Override
    public jp.co.alravel.macaron.ark.controllers.chart.IndicatorSelectFragment build()
    {
      TechnicalOscillatorFragment fragment = new TechnicalOscillatorFragment();
      // Arguments are attached before return so readOscillatorList finds the list in onCreate.
      fragment.setArguments(args);
      return fragment;
    }

    public TechnicalOscillatorFragmentBuilder withOscillatorList(java.util.ArrayList<IndicatorType> list)
    {
      args.putSerializable("technicalOscillatorList", list);
      return this;
    }
  }
}
