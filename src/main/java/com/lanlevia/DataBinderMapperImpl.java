/*
 * Resolves Android data binding requests for this app's layouts. Given a layout resource id and an
 * inflated root view, it picks and constructs the matching binding class; given a tag string, it
 * returns the layout id. Three static tables drive this: layoutIndexes turns resource ids into
 * small local indexes for the switch in getDataBinder, LayoutTagLookup turns root-view tag strings
 * into resource ids, and VariableNameLookup turns binding variable ids into names for
 * convertBrIdToString. getDataBinder checks the root view's tag against the same exact strings
 * that LayoutTagLookup holds, so a caller can go from a tag to a layout id with getLayoutId and
 * from that id to a binding. The tables are filled in static initializers, and the methods shown
 * here only read them.
 */
package com.lanlevia;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.databinding.ActivationUserDetailLayoutBindingImpl;
import com.lanlevia.databinding.AddressLookupManualEditFragmentBindingImpl;
import com.lanlevia.databinding.AddressLookupPostcodeOptionBindingImpl;
import com.lanlevia.databinding.AddressLookupSearchErrorBindingImpl;
import com.lanlevia.databinding.AddressLookupSearchFragmentBindingImpl;
import com.lanlevia.databinding.CatalogueItemDetailFragmentBindingImpl;
import com.lanlevia.databinding.CatalogueItemSectionFragmentBindingImpl;
import com.lanlevia.databinding.ContactBannerLayoutBindingImpl;
import com.lanlevia.databinding.ContactBannerLayoutBindingSw720dpImpl;
import com.lanlevia.databinding.ContactSnippetLayoutBindingImpl;
import com.lanlevia.databinding.DefaultSnippetLayoutBindingImpl;
import com.lanlevia.databinding.DescriptionSnippetLayoutBindingImpl;
import com.lanlevia.databinding.FilterSelectionListItemFragmentBindingImpl;
import com.lanlevia.databinding.FollowUpFormCaptureBindingImpl;
import com.lanlevia.databinding.FollowUpGroupItemLayoutBindingImpl;
import com.lanlevia.databinding.FollowUpListItemLayoutBindingImpl;
import com.lanlevia.databinding.FollowUpSlotItemLayoutBindingImpl;
import com.lanlevia.databinding.FollowUpSlotSelectionFragmentBindingImpl;
import com.lanlevia.databinding.FormCaptureFragmentBindingImpl;
import com.lanlevia.databinding.FormDocumentEditorFragmentBindingImpl;
import com.lanlevia.databinding.FormDurationElementDialogBindingImpl;
import com.lanlevia.databinding.FormMultilineTextDialogBindingImpl;
import com.lanlevia.databinding.InformationSnippetLayoutBindingImpl;
import com.lanlevia.databinding.RequiresAttentionFragmentLayoutBindingImpl;
import com.lanlevia.databinding.RequiresAttentionListItemBindingImpl;
import com.lanlevia.databinding.ShellSignInFragmentBindingImpl;
import com.lanlevia.databinding.SpecialInstructionsBannerBindingImpl;
import com.lanlevia.databinding.TaskFooterSnippetLayoutBindingImpl;
import com.lanlevia.databinding.TaskHeaderSnippetLayoutBindingImpl;
import com.lanlevia.databinding.TaskSnippetLayoutBindingImpl;
import com.lanlevia.databinding.TextualSnippetLayoutBindingImpl;
import com.lanlevia.databinding.TimeSnippetLayoutBindingImpl;
import com.lanlevia.databinding.VisitCodedItemQuantityDialogFragmentBindingImpl;
import com.lanlevia.databinding.VisitCodedTaskListFragmentBindingImpl;
import com.lanlevia.databinding.VisitDetailBreadcrumbItemLayoutBindingImpl;
import com.lanlevia.databinding.VisitDetailLayoutFragmentBindingImpl;
import com.lanlevia.databinding.VisitErrorLayoutBindingImpl;
import com.lanlevia.databinding.VisitSafeCheckStatusChangeStepFragmentBindingImpl;
import com.lanlevia.databinding.VisitTaskCaptureFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adding a layout needs four matching edits: a new LAYOUT_ constant, a layoutIndexes entry, a case
 * in the single-view getDataBinder, and one tag entry per layout folder variant in
 * LayoutTagLookup. Missing the index entry or the case makes getDataBinder return null for that
 * layout, and missing the tag entry makes getLayoutId return 0 for it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indexes run from 1 to 41 without gaps and must stay unique and above zero.
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder treats an index that is not
   * positive as an unknown layout.
   */
  private static final int LAYOUT_ACTIVATIONCHECKSCREENLAYOUT = 1;

  private static final int LAYOUT_ACTIVATIONUSERDETAILLAYOUT = 2;

  private static final int LAYOUT_ADDRESSLOOKUPMANUALEDITFRAGMENT = 3;

  private static final int LAYOUT_ADDRESSLOOKUPPOSTCODEOPTION = 4;

  private static final int LAYOUT_ADDRESSLOOKUPPOSTCODEOPTIONSFRAGMENT = 5;

  private static final int LAYOUT_ADDRESSLOOKUPSEARCHELEMENT = 6;

  private static final int LAYOUT_ADDRESSLOOKUPSEARCHERROR = 7;

  private static final int LAYOUT_ADDRESSLOOKUPSEARCHFRAGMENT = 8;

  private static final int LAYOUT_CATALOGUEITEMDETAILFRAGMENT = 9;

  private static final int LAYOUT_CATALOGUEITEMSECTIONFRAGMENT = 10;

  private static final int LAYOUT_CONTACTBANNERLAYOUT = 11;

  private static final int LAYOUT_CONTACTSNIPPETLAYOUT = 12;

  private static final int LAYOUT_DEFAULTSNIPPETLAYOUT = 13;

  private static final int LAYOUT_DESCRIPTIONSNIPPETLAYOUT = 14;

  private static final int LAYOUT_FILTERSELECTIONLISTITEMFRAGMENT = 15;

  private static final int LAYOUT_FOLLOWUPFORMCAPTURE = 16;

  private static final int LAYOUT_FOLLOWUPGROUPITEMLAYOUT = 17;

  private static final int LAYOUT_FOLLOWUPLISTITEMLAYOUT = 18;

  private static final int LAYOUT_FOLLOWUPSLOTITEMLAYOUT = 19;

  private static final int LAYOUT_FOLLOWUPSLOTSELECTIONFRAGMENT = 20;

  private static final int LAYOUT_FORMCAPTUREFRAGMENT = 21;

  private static final int LAYOUT_FORMDOCUMENTEDITORFRAGMENT = 22;

  private static final int LAYOUT_FORMDURATIONELEMENTDIALOG = 23;

  private static final int LAYOUT_FORMMULTILINETEXTDIALOG = 24;

  private static final int LAYOUT_INFORMATIONSNIPPETLAYOUT = 25;

  private static final int LAYOUT_REQUIRESATTENTIONFRAGMENTLAYOUT = 26;

  private static final int LAYOUT_REQUIRESATTENTIONLISTITEM = 27;

  private static final int LAYOUT_SHELLSIGNINFRAGMENT = 28;

  private static final int LAYOUT_SPECIALINSTRUCTIONSBANNER = 29;

  private static final int LAYOUT_TASKFOOTERSNIPPETLAYOUT = 30;

  private static final int LAYOUT_TASKHEADERSNIPPETLAYOUT = 31;

  private static final int LAYOUT_TASKSNIPPETLAYOUT = 32;

  private static final int LAYOUT_TEXTUALSNIPPETLAYOUT = 33;

  private static final int LAYOUT_TIMESNIPPETLAYOUT = 34;

  private static final int LAYOUT_VISITCODEDITEMQUANTITYDIALOGFRAGMENT = 35;

  private static final int LAYOUT_VISITCODEDTASKLISTFRAGMENT = 36;

  private static final int LAYOUT_VISITDETAILBREADCRUMBITEMLAYOUT = 37;

  private static final int LAYOUT_VISITDETAILLAYOUTFRAGMENT = 38;

  private static final int LAYOUT_VISITERRORLAYOUT = 39;

  private static final int LAYOUT_VISITSAFECHECKSTATUSCHANGESTEPFRAGMENT = 40;

  /**
   * The highest index, 41, equals the capacity given to layoutIndexes below, so the array is sized
   * for every entry up front.
   */
  private static final int LAYOUT_VISITTASKCAPTUREFRAGMENT = 41;

  // Maps layout resource ids to the local indexes switched on in getDataBinder.
  private static final SparseIntArray layoutIndexes = new SparseIntArray(41);

  static {
    // Keys are R.layout resource ids and values are the indexes above. Each layout appears once
    // here even when it has several folder variants, because the variant is told apart later by
    // the view tag.
    layoutIndexes.put(R.layout.activation_check_screen_layout, LAYOUT_ACTIVATIONCHECKSCREENLAYOUT);
    layoutIndexes.put(R.layout.activation_user_detail_layout, LAYOUT_ACTIVATIONUSERDETAILLAYOUT);
    layoutIndexes.put(R.layout.address_lookup_manual_edit_fragment, LAYOUT_ADDRESSLOOKUPMANUALEDITFRAGMENT);
    layoutIndexes.put(R.layout.address_lookup_postcode_option, LAYOUT_ADDRESSLOOKUPPOSTCODEOPTION);
    layoutIndexes.put(R.layout.address_lookup_postcode_options_fragment, LAYOUT_ADDRESSLOOKUPPOSTCODEOPTIONSFRAGMENT);
    layoutIndexes.put(R.layout.address_lookup_search_element, LAYOUT_ADDRESSLOOKUPSEARCHELEMENT);
    layoutIndexes.put(R.layout.address_lookup_search_error, LAYOUT_ADDRESSLOOKUPSEARCHERROR);
    layoutIndexes.put(R.layout.address_lookup_search_fragment, LAYOUT_ADDRESSLOOKUPSEARCHFRAGMENT);
    layoutIndexes.put(R.layout.catalogue_item_detail_fragment, LAYOUT_CATALOGUEITEMDETAILFRAGMENT);
    layoutIndexes.put(R.layout.catalogue_item_section_fragment, LAYOUT_CATALOGUEITEMSECTIONFRAGMENT);
    // contact_banner_layout has a single entry here with index 11, although two tag strings in
    // LayoutTagLookup lead to it; getDataBinder chooses between its two binding classes by tag.
    layoutIndexes.put(R.layout.contact_banner_layout, LAYOUT_CONTACTBANNERLAYOUT);
    layoutIndexes.put(R.layout.contact_snippet_layout, LAYOUT_CONTACTSNIPPETLAYOUT);
    layoutIndexes.put(R.layout.default_snippet_layout, LAYOUT_DEFAULTSNIPPETLAYOUT);
    layoutIndexes.put(R.layout.description_snippet_layout, LAYOUT_DESCRIPTIONSNIPPETLAYOUT);
    layoutIndexes.put(R.layout.filter_selection_list_item_fragment, LAYOUT_FILTERSELECTIONLISTITEMFRAGMENT);
    layoutIndexes.put(R.layout.follow_up_form_capture, LAYOUT_FOLLOWUPFORMCAPTURE);
    layoutIndexes.put(R.layout.follow_up_group_item_layout, LAYOUT_FOLLOWUPGROUPITEMLAYOUT);
    layoutIndexes.put(R.layout.follow_up_list_item_layout, LAYOUT_FOLLOWUPLISTITEMLAYOUT);
    layoutIndexes.put(R.layout.follow_up_slot_item_layout, LAYOUT_FOLLOWUPSLOTITEMLAYOUT);
    layoutIndexes.put(R.layout.follow_up_slot_selection_fragment, LAYOUT_FOLLOWUPSLOTSELECTIONFRAGMENT);
    layoutIndexes.put(R.layout.form_capture_fragment, LAYOUT_FORMCAPTUREFRAGMENT);
    layoutIndexes.put(R.layout.form_document_editor_fragment, LAYOUT_FORMDOCUMENTEDITORFRAGMENT);
    layoutIndexes.put(R.layout.form_duration_element_dialog, LAYOUT_FORMDURATIONELEMENTDIALOG);
    layoutIndexes.put(R.layout.form_multiline_text_dialog, LAYOUT_FORMMULTILINETEXTDIALOG);
    layoutIndexes.put(R.layout.information_snippet_layout, LAYOUT_INFORMATIONSNIPPETLAYOUT);
    layoutIndexes.put(R.layout.requires_attention_fragment_layout, LAYOUT_REQUIRESATTENTIONFRAGMENTLAYOUT);
    layoutIndexes.put(R.layout.requires_attention_list_item, LAYOUT_REQUIRESATTENTIONLISTITEM);
    layoutIndexes.put(R.layout.shell_sign_in_fragment, LAYOUT_SHELLSIGNINFRAGMENT);
    layoutIndexes.put(R.layout.special_instructions_banner, LAYOUT_SPECIALINSTRUCTIONSBANNER);
    layoutIndexes.put(R.layout.task_footer_snippet_layout, LAYOUT_TASKFOOTERSNIPPETLAYOUT);
    layoutIndexes.put(R.layout.task_header_snippet_layout, LAYOUT_TASKHEADERSNIPPETLAYOUT);
    layoutIndexes.put(R.layout.task_snippet_layout, LAYOUT_TASKSNIPPETLAYOUT);
    layoutIndexes.put(R.layout.textual_snippet_layout, LAYOUT_TEXTUALSNIPPETLAYOUT);
    layoutIndexes.put(R.layout.time_snippet_layout, LAYOUT_TIMESNIPPETLAYOUT);
    layoutIndexes.put(R.layout.visit_coded_item_quantity_dialog_fragment, LAYOUT_VISITCODEDITEMQUANTITYDIALOGFRAGMENT);
    layoutIndexes.put(R.layout.visit_coded_task_list_fragment, LAYOUT_VISITCODEDTASKLISTFRAGMENT);
    layoutIndexes.put(R.layout.visit_detail_breadcrumb_item_layout, LAYOUT_VISITDETAILBREADCRUMBITEMLAYOUT);
    layoutIndexes.put(R.layout.visit_detail_layout_fragment, LAYOUT_VISITDETAILLAYOUTFRAGMENT);
    layoutIndexes.put(R.layout.visit_error_layout, LAYOUT_VISITERRORLAYOUT);
    layoutIndexes.put(R.layout.visit_safe_check_status_change_step_fragment, LAYOUT_VISITSAFECHECKSTATUSCHANGESTEPFRAGMENT);
    // The last entry; the block runs once when the class is initialized, so the table is full
    // before any getDataBinder call reads it.
    layoutIndexes.put(R.layout.visit_task_capture_fragment, LAYOUT_VISITTASKCAPTUREFRAGMENT);
  }

  /**
   * Returns a new one-element list on each call, holding a fresh mapper from the androidx data
   * binding base adapters package; that is the only dependency this mapper declares.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for exactly the one mapper added on the next line.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Turns a binding variable id into its name through VariableNameLookup. Ids 0 to 51 each have a
   * name, and any other id gives null because SparseArray.get returns null for a missing key. For
   * example, 51 returns "viewModel", 0 returns "_all" and 52 returns null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return VariableNameLookup.variableNamesById.get(localId);
  }

  /**
   * Builds the binding for a single root view. The resource id is first mapped to a local index,
   * and an id not in layoutIndexes ends in null without the view being read. For a registered
   * layout, the view's tag must be non-null and equal one of that layout's expected tag strings,
   * otherwise an exception is thrown. A registered layout therefore never yields null from this
   * overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.form_capture_fragment maps to 21, which selects the form_capture_fragment
    // case. The id of any layout not put in layoutIndexes, or a non-layout resource id, gives 0.
    int localizedLayoutId = layoutIndexes.get(layoutId);
    // Only positive indexes are handled; 0 means the id was not registered, and control drops to
    // the null return at the end.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be registered, so views of other layouts
      // are never inspected here.
      final Object tag = view.getTag();
      // A missing tag throws instead of returning null, because the cases below accept only
      // specific "folder/name_0" strings, and without a tag there is nothing to choose a binding
      // class by.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares with String.equals called on a string literal, so a tag that is not a
      // String simply fails to match and reaches that case's IllegalArgumentException rather than
      // causing a ClassCastException.
      switch(localizedLayoutId) {
        // Tag strings follow the pattern folder/name_0, the same strings that LayoutTagLookup maps
        // back to resource ids. Changing one here without the other breaks the round trip from tag
        // to layout id to binding.
        case  LAYOUT_ACTIVATIONCHECKSCREENLAYOUT: {
          // Cases differ only in layout name, expected tag and binding class; all but
          // contact_banner_layout accept exactly one tag.
          if("layout/activation_check_screen_layout_0".equals(tag)) {
            return new com.lanlevia.databinding.ActivationCheckScreenBindingImpl(bindingComponent, view);
          }
          // The message names the layout and echoes the tag that was received. For example, a view
          // tagged "layout/visit_error_layout_0" passed with the activation_check_screen_layout id
          // fails here.
          throw new IllegalArgumentException("The tag for activation_check_screen_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVATIONUSERDETAILLAYOUT: {
          if("layout/activation_user_detail_layout_0".equals(tag)) {
            return new ActivationUserDetailLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activation_user_detail_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDRESSLOOKUPMANUALEDITFRAGMENT: {
          if("layout/address_lookup_manual_edit_fragment_0".equals(tag)) {
            return new AddressLookupManualEditFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for address_lookup_manual_edit_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDRESSLOOKUPPOSTCODEOPTION: {
          if("layout/address_lookup_postcode_option_0".equals(tag)) {
            return new AddressLookupPostcodeOptionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for address_lookup_postcode_option is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDRESSLOOKUPPOSTCODEOPTIONSFRAGMENT: {
          if("layout/address_lookup_postcode_options_fragment_0".equals(tag)) {
            return new com.lanlevia.databinding.AddressLookupPostcodeOptionsFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for address_lookup_postcode_options_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDRESSLOOKUPSEARCHELEMENT: {
          if("layout/address_lookup_search_element_0".equals(tag)) {
            return new com.lanlevia.databinding.AddressLookupSearchElementBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for address_lookup_search_element is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDRESSLOOKUPSEARCHERROR: {
          if("layout/address_lookup_search_error_0".equals(tag)) {
            return new AddressLookupSearchErrorBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for address_lookup_search_error is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDRESSLOOKUPSEARCHFRAGMENT: {
          if("layout/address_lookup_search_fragment_0".equals(tag)) {
            return new AddressLookupSearchFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for address_lookup_search_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CATALOGUEITEMDETAILFRAGMENT: {
          if("layout/catalogue_item_detail_fragment_0".equals(tag)) {
            return new CatalogueItemDetailFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for catalogue_item_detail_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_CATALOGUEITEMSECTIONFRAGMENT: {
          if("layout/catalogue_item_section_fragment_0".equals(tag)) {
            return new CatalogueItemSectionFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for catalogue_item_section_fragment is invalid. Received: " + tag);
        }
        // Two layout folders provide contact_banner_layout, and the tag tells which file was
        // inflated. "layout/contact_banner_layout_0" gets ContactBannerLayoutBindingImpl, while
        // "layout-sw720dp/contact_banner_layout_0", from the smallest-width 720dp resource folder,
        // gets ContactBannerLayoutBindingSw720dpImpl.
        case  LAYOUT_CONTACTBANNERLAYOUT: {
          if("layout/contact_banner_layout_0".equals(tag)) {
            return new ContactBannerLayoutBindingImpl(bindingComponent, view);
          }
          // Checked only when the default-folder tag did not match; both checks are exact string
          // compares, so their order does not change which binding is returned.
          if("layout-sw720dp/contact_banner_layout_0".equals(tag)) {
            return new ContactBannerLayoutBindingSw720dpImpl(bindingComponent, view);
          }
          // Any other tag throws rather than falling back to the default-folder binding.
          throw new IllegalArgumentException("The tag for contact_banner_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTACTSNIPPETLAYOUT: {
          if("layout/contact_snippet_layout_0".equals(tag)) {
            return new ContactSnippetLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for contact_snippet_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DEFAULTSNIPPETLAYOUT: {
          if("layout/default_snippet_layout_0".equals(tag)) {
            return new DefaultSnippetLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for default_snippet_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DESCRIPTIONSNIPPETLAYOUT: {
          if("layout/description_snippet_layout_0".equals(tag)) {
            return new DescriptionSnippetLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for description_snippet_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERSELECTIONLISTITEMFRAGMENT: {
          if("layout/filter_selection_list_item_fragment_0".equals(tag)) {
            return new FilterSelectionListItemFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for filter_selection_list_item_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLLOWUPFORMCAPTURE: {
          if("layout/follow_up_form_capture_0".equals(tag)) {
            return new FollowUpFormCaptureBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for follow_up_form_capture is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLLOWUPGROUPITEMLAYOUT: {
          if("layout/follow_up_group_item_layout_0".equals(tag)) {
            return new FollowUpGroupItemLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for follow_up_group_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLLOWUPLISTITEMLAYOUT: {
          if("layout/follow_up_list_item_layout_0".equals(tag)) {
            return new FollowUpListItemLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for follow_up_list_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLLOWUPSLOTITEMLAYOUT: {
          if("layout/follow_up_slot_item_layout_0".equals(tag)) {
            return new FollowUpSlotItemLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for follow_up_slot_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FOLLOWUPSLOTSELECTIONFRAGMENT: {
          if("layout/follow_up_slot_selection_fragment_0".equals(tag)) {
            return new FollowUpSlotSelectionFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for follow_up_slot_selection_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMCAPTUREFRAGMENT: {
          if("layout/form_capture_fragment_0".equals(tag)) {
            return new FormCaptureFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for form_capture_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMDOCUMENTEDITORFRAGMENT: {
          if("layout/form_document_editor_fragment_0".equals(tag)) {
            return new FormDocumentEditorFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for form_document_editor_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMDURATIONELEMENTDIALOG: {
          if("layout/form_duration_element_dialog_0".equals(tag)) {
            return new FormDurationElementDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for form_duration_element_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMMULTILINETEXTDIALOG: {
          if("layout/form_multiline_text_dialog_0".equals(tag)) {
            return new FormMultilineTextDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for form_multiline_text_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_INFORMATIONSNIPPETLAYOUT: {
          if("layout/information_snippet_layout_0".equals(tag)) {
            return new InformationSnippetLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for information_snippet_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_REQUIRESATTENTIONFRAGMENTLAYOUT: {
          if("layout/requires_attention_fragment_layout_0".equals(tag)) {
            return new RequiresAttentionFragmentLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for requires_attention_fragment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_REQUIRESATTENTIONLISTITEM: {
          if("layout/requires_attention_list_item_0".equals(tag)) {
            return new RequiresAttentionListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for requires_attention_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SHELLSIGNINFRAGMENT: {
          if("layout/shell_sign_in_fragment_0".equals(tag)) {
            return new ShellSignInFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for shell_sign_in_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SPECIALINSTRUCTIONSBANNER: {
          if("layout/special_instructions_banner_0".equals(tag)) {
            return new SpecialInstructionsBannerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for special_instructions_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_TASKFOOTERSNIPPETLAYOUT: {
          if("layout/task_footer_snippet_layout_0".equals(tag)) {
            return new TaskFooterSnippetLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for task_footer_snippet_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TASKHEADERSNIPPETLAYOUT: {
          if("layout/task_header_snippet_layout_0".equals(tag)) {
            return new TaskHeaderSnippetLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for task_header_snippet_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TASKSNIPPETLAYOUT: {
          if("layout/task_snippet_layout_0".equals(tag)) {
            return new TaskSnippetLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for task_snippet_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TEXTUALSNIPPETLAYOUT: {
          if("layout/textual_snippet_layout_0".equals(tag)) {
            return new TextualSnippetLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for textual_snippet_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TIMESNIPPETLAYOUT: {
          if("layout/time_snippet_layout_0".equals(tag)) {
            return new TimeSnippetLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for time_snippet_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VISITCODEDITEMQUANTITYDIALOGFRAGMENT: {
          if("layout/visit_coded_item_quantity_dialog_fragment_0".equals(tag)) {
            return new VisitCodedItemQuantityDialogFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for visit_coded_item_quantity_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_VISITCODEDTASKLISTFRAGMENT: {
          if("layout/visit_coded_task_list_fragment_0".equals(tag)) {
            return new VisitCodedTaskListFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for visit_coded_task_list_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_VISITDETAILBREADCRUMBITEMLAYOUT: {
          if("layout/visit_detail_breadcrumb_item_layout_0".equals(tag)) {
            return new VisitDetailBreadcrumbItemLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for visit_detail_breadcrumb_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VISITDETAILLAYOUTFRAGMENT: {
          if("layout/visit_detail_layout_fragment_0".equals(tag)) {
            return new VisitDetailLayoutFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for visit_detail_layout_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_VISITERRORLAYOUT: {
          if("layout/visit_error_layout_0".equals(tag)) {
            return new VisitErrorLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for visit_error_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VISITSAFECHECKSTATUSCHANGESTEPFRAGMENT: {
          if("layout/visit_safe_check_status_change_step_fragment_0".equals(tag)) {
            return new VisitSafeCheckStatusChangeStepFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for visit_safe_check_status_change_step_fragment is invalid. Received: " + tag);
        }
        // The last case; a new layout's case goes alongside these, using the index given to it in
        // the constants list.
        case  LAYOUT_VISITTASKCAPTUREFRAGMENT: {
          if("layout/visit_task_capture_fragment_0".equals(tag)) {
            return new VisitTaskCaptureFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for visit_task_capture_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for unregistered layout ids, because every registered index has a case that
    // either returns or throws.
    return null;
  }

  /**
   * Overload for a layout whose root is several views. A null or empty array returns null. For a
   * registered layout, the first view must carry a tag or a RuntimeException is thrown. After that
   * check the method returns null for every layout, since no case here builds a binding from a
   * view array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // This guard comes before views[0] is read, so an empty array returns null instead of throwing
    // an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload; unregistered ids skip the tag check and go straight
    // to the null return.
    int localizedLayoutId = layoutIndexes.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; tags on the remaining views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Registered and unregistered layouts both end here with null once the tag check has passed.
    return null;
  }

  /**
   * Maps a root-view tag string back to its R.layout id and returns 0 for a null or unknown tag.
   * For example, "layout-sw720dp/contact_banner_layout_0" returns R.layout.contact_banner_layout,
   * the same id as the default-folder tag "layout/contact_banner_layout_0".
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 straight away, the same value an unknown tag gets below.
    if (tag == null) {
      return 0;
    }
    // Kept as a boxed Integer so that a missing key shows up as null rather than being confused
    // with a real id.
    Integer tmpVal = LayoutTagLookup.layoutIdsByTag.get(tag);
    // The null check prevents auto-unboxing from throwing a NullPointerException for a tag that is
    // not in the table; such a tag returns 0 instead.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Keeping this table in a nested class means the map is built when the class is first used, on
   * the first getLayoutId call, and not when DataBinderMapperImpl itself is initialized.
   */
  private static class LayoutTagLookup {
    /**
     * Keys are tag strings and values are R.layout ids; several keys may share one id, one for
     * each layout folder variant.
     */
    static final HashMap<String, Integer> layoutIdsByTag;

    static {
      // Holds 42 entries for 41 layouts, because contact_banner_layout has two tags. With
      // HashMap's default load factor, a requested capacity of 42 becomes a table of 64 with a
      // resize threshold of 48, so filling it never triggers a resize.
      layoutIdsByTag = new HashMap<>(42);
      // Each key must be exactly the string that the matching case in getDataBinder accepts.
      layoutIdsByTag.put("layout/activation_check_screen_layout_0", com.lanlevia.R.layout.activation_check_screen_layout);
      layoutIdsByTag.put("layout/activation_user_detail_layout_0", com.lanlevia.R.layout.activation_user_detail_layout);
      layoutIdsByTag.put("layout/address_lookup_manual_edit_fragment_0", com.lanlevia.R.layout.address_lookup_manual_edit_fragment);
      layoutIdsByTag.put("layout/address_lookup_postcode_option_0", com.lanlevia.R.layout.address_lookup_postcode_option);
      layoutIdsByTag.put("layout/address_lookup_postcode_options_fragment_0", com.lanlevia.R.layout.address_lookup_postcode_options_fragment);
      layoutIdsByTag.put("layout/address_lookup_search_element_0", com.lanlevia.R.layout.address_lookup_search_element);
      layoutIdsByTag.put("layout/address_lookup_search_error_0", com.lanlevia.R.layout.address_lookup_search_error);
      layoutIdsByTag.put("layout/address_lookup_search_fragment_0", com.lanlevia.R.layout.address_lookup_search_fragment);
      layoutIdsByTag.put("layout/catalogue_item_detail_fragment_0", com.lanlevia.R.layout.catalogue_item_detail_fragment);
      layoutIdsByTag.put("layout/catalogue_item_section_fragment_0", com.lanlevia.R.layout.catalogue_item_section_fragment);
      layoutIdsByTag.put("layout/contact_banner_layout_0", com.lanlevia.R.layout.contact_banner_layout);
      // A second key for the same id as the previous entry, so both folder variants resolve to one
      // layout id; getDataBinder then uses the tag again to pick the binding class.
      layoutIdsByTag.put("layout-sw720dp/contact_banner_layout_0", com.lanlevia.R.layout.contact_banner_layout);
      layoutIdsByTag.put("layout/contact_snippet_layout_0", com.lanlevia.R.layout.contact_snippet_layout);
      layoutIdsByTag.put("layout/default_snippet_layout_0", com.lanlevia.R.layout.default_snippet_layout);
      layoutIdsByTag.put("layout/description_snippet_layout_0", com.lanlevia.R.layout.description_snippet_layout);
      layoutIdsByTag.put("layout/filter_selection_list_item_fragment_0", com.lanlevia.R.layout.filter_selection_list_item_fragment);
      layoutIdsByTag.put("layout/follow_up_form_capture_0", com.lanlevia.R.layout.follow_up_form_capture);
      layoutIdsByTag.put("layout/follow_up_group_item_layout_0", com.lanlevia.R.layout.follow_up_group_item_layout);
      layoutIdsByTag.put("layout/follow_up_list_item_layout_0", com.lanlevia.R.layout.follow_up_list_item_layout);
      layoutIdsByTag.put("layout/follow_up_slot_item_layout_0", com.lanlevia.R.layout.follow_up_slot_item_layout);
      layoutIdsByTag.put("layout/follow_up_slot_selection_fragment_0", com.lanlevia.R.layout.follow_up_slot_selection_fragment);
      layoutIdsByTag.put("layout/form_capture_fragment_0", com.lanlevia.R.layout.form_capture_fragment);
      layoutIdsByTag.put("layout/form_document_editor_fragment_0", com.lanlevia.R.layout.form_document_editor_fragment);
      layoutIdsByTag.put("layout/form_duration_element_dialog_0", com.lanlevia.R.layout.form_duration_element_dialog);
      layoutIdsByTag.put("layout/form_multiline_text_dialog_0", com.lanlevia.R.layout.form_multiline_text_dialog);
      layoutIdsByTag.put("layout/information_snippet_layout_0", com.lanlevia.R.layout.information_snippet_layout);
      layoutIdsByTag.put("layout/requires_attention_fragment_layout_0", com.lanlevia.R.layout.requires_attention_fragment_layout);
      layoutIdsByTag.put("layout/requires_attention_list_item_0", com.lanlevia.R.layout.requires_attention_list_item);
      layoutIdsByTag.put("layout/shell_sign_in_fragment_0", com.lanlevia.R.layout.shell_sign_in_fragment);
      layoutIdsByTag.put("layout/special_instructions_banner_0", com.lanlevia.R.layout.special_instructions_banner);
      layoutIdsByTag.put("layout/task_footer_snippet_layout_0", com.lanlevia.R.layout.task_footer_snippet_layout);
      layoutIdsByTag.put("layout/task_header_snippet_layout_0", com.lanlevia.R.layout.task_header_snippet_layout);
      layoutIdsByTag.put("layout/task_snippet_layout_0", com.lanlevia.R.layout.task_snippet_layout);
      layoutIdsByTag.put("layout/textual_snippet_layout_0", com.lanlevia.R.layout.textual_snippet_layout);
      layoutIdsByTag.put("layout/time_snippet_layout_0", com.lanlevia.R.layout.time_snippet_layout);
      layoutIdsByTag.put("layout/visit_coded_item_quantity_dialog_fragment_0", com.lanlevia.R.layout.visit_coded_item_quantity_dialog_fragment);
      layoutIdsByTag.put("layout/visit_coded_task_list_fragment_0", com.lanlevia.R.layout.visit_coded_task_list_fragment);
      layoutIdsByTag.put("layout/visit_detail_breadcrumb_item_layout_0", com.lanlevia.R.layout.visit_detail_breadcrumb_item_layout);
      layoutIdsByTag.put("layout/visit_detail_layout_fragment_0", com.lanlevia.R.layout.visit_detail_layout_fragment);
      layoutIdsByTag.put("layout/visit_error_layout_0", com.lanlevia.R.layout.visit_error_layout);
      layoutIdsByTag.put("layout/visit_safe_check_status_change_step_fragment_0", com.lanlevia.R.layout.visit_safe_check_status_change_step_fragment);
      layoutIdsByTag.put("layout/visit_task_capture_fragment_0", com.lanlevia.R.layout.visit_task_capture_fragment);
    }
  }

  // Binding variable ids to their names.
  private static class VariableNameLookup {
    /**
     * Keyed by binding variable id and read only through convertBrIdToString.
     */
    static final SparseArray<String> variableNamesById;

    static {
      // Ids 0 through 51 give 52 entries, which matches the capacity requested here.
      variableNamesById = new SparseArray<>(52);
      // Put order does not matter: SparseArray keeps its keys sorted, so adding id 1 before id 0
      // leaves lookups unchanged.
      variableNamesById.put(1, "FollowUpFormCaptureViewModel");
      // Id 0 is "_all", the id data binding uses for a change that affects every property rather
      // than one named variable.
      variableNamesById.put(0, "_all");
      variableNamesById.put(2, "catalogueItemDetailViewModel");
      variableNamesById.put(3, "code");
      variableNamesById.put(4, "contactBannerViewModel");
      variableNamesById.put(5, "deviceID");
      variableNamesById.put(6, "deviceIDErrorMessage");
      variableNamesById.put(7, "email");
      variableNamesById.put(8, "emailErrorMessage");
      variableNamesById.put(9, "errorMessage");
      variableNamesById.put(10, "errorTitle");
      variableNamesById.put(11, "first");
      variableNamesById.put(12, "followUpSlotSelectionViewModel");
      variableNamesById.put(13, "forename");
      variableNamesById.put(14, "forenameErrorMessage");
      variableNamesById.put(15, "formatter");
      variableNamesById.put(16, "icon");
      variableNamesById.put(17, "isCodedTask");
      variableNamesById.put(18, "isFormOnStatusChange");
      variableNamesById.put(19, "isPreferred");
      variableNamesById.put(20, "isRequired");
      variableNamesById.put(21, "item");
      variableNamesById.put(22, "jobTitle");
      variableNamesById.put(23, "jobTitleErrorMessage");
      variableNamesById.put(24, "last");
      variableNamesById.put(25, "listener");
      variableNamesById.put(26, "listenerContext");
      variableNamesById.put(27, "listenersContext");
      variableNamesById.put(28, "loading");
      variableNamesById.put(29, "locationNotes");
      variableNamesById.put(30, "model");
      variableNamesById.put(31, "originalQty");
      variableNamesById.put(32, "outOfQty");
      variableNamesById.put(33, "password");
      variableNamesById.put(34, "passwordConfirmation");
      variableNamesById.put(35, "passwordConfirmationErrorMessage");
      variableNamesById.put(36, "passwordErrorMessage");
      variableNamesById.put(37, "phoneNumber");
      variableNamesById.put(38, "phoneNumberErrorMessage");
      variableNamesById.put(39, "previousQty");
      variableNamesById.put(40, "quantity");
      variableNamesById.put(41, "selected");
      variableNamesById.put(42, "slot");
      variableNamesById.put(43, "surname");
      variableNamesById.put(44, "surnameErrorMessage");
      variableNamesById.put(45, "tag");
      variableNamesById.put(46, "task");
      variableNamesById.put(47, "title");
      variableNamesById.put(48, "username");
      variableNamesById.put(49, "usernameErrorMessage");
      variableNamesById.put(50, "view");
      // The highest id; a lookup for 52, a negative id or any other id not put here returns null.
      variableNamesById.put(51, "viewModel");
    }
  }
}
