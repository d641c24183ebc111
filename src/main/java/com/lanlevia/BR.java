/*
 * Maps each bindable name to an int id that bindings and notifyPropertyChanged use to say which
 * variable or property changed. The ids after _all run from 1 to 51 with no gaps, in character
 * order of the names, which is why the capitalised FollowUpFormCaptureViewModel, sorting before
 * lowercase letters, takes 1.
 */
package com.lanlevia;

/** Ids of the data-binding variables and bindable properties, as DataBinderMapperImpl names them. */
public class BR {
  /**
   * Zero is the data-binding id for every property at once: notifying it makes bound views re-read
   * all of their values.
   */
  public static final int _all = 0;

  /**
   * Because the numbering follows the sorted names, inserting a name shifts every later id, so
   * refer to these constants by name and never store their values.
   */
  public static final int FollowUpFormCaptureViewModel = 1;

  public static final int catalogueItemDetailViewModel = 2;

  public static final int code = 3;

  public static final int contactBannerViewModel = 4;

  public static final int deviceID = 5;

  public static final int deviceIDErrorMessage = 6;

  public static final int email = 7;

  public static final int emailErrorMessage = 8;

  public static final int errorMessage = 9;

  public static final int errorTitle = 10;

  public static final int first = 11;

  public static final int followUpSlotSelectionViewModel = 12;

  public static final int forename = 13;

  public static final int forenameErrorMessage = 14;

  public static final int formatter = 15;

  public static final int icon = 16;

  public static final int isCodedTask = 17;

  public static final int isFormOnStatusChange = 18;

  public static final int isPreferred = 19;

  public static final int isRequired = 20;

  public static final int item = 21;

  public static final int jobTitle = 22;

  public static final int jobTitleErrorMessage = 23;

  public static final int last = 24;

  public static final int listener = 25;

  public static final int listenerContext = 26;

  public static final int listenersContext = 27;

  public static final int loading = 28;

  public static final int locationNotes = 29;

  public static final int model = 30;

  public static final int originalQty = 31;

  public static final int outOfQty = 32;

  public static final int password = 33;

  public static final int passwordConfirmation = 34;

  public static final int passwordConfirmationErrorMessage = 35;

  public static final int passwordErrorMessage = 36;

  public static final int phoneNumber = 37;

  public static final int phoneNumberErrorMessage = 38;

  public static final int previousQty = 39;

  public static final int quantity = 40;

  public static final int selected = 41;

  public static final int slot = 42;

  public static final int surname = 43;

  public static final int surnameErrorMessage = 44;

  public static final int tag = 45;

  public static final int task = 46;

  public static final int title = 47;

  public static final int username = 48;

  public static final int usernameErrorMessage = 49;

  public static final int view = 50;

  /**
   * The highest id, so an array indexed by these ids needs 52 slots to include _all.
   */
  public static final int viewModel = 51;
}
