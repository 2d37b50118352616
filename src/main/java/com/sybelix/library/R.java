package com.sybelix.library;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f020015;
	}

	public static final class id {
		public static final int image = 0x7f090034;
	}

	public static final class layout {
		public static final int notification = 0x7f030016;
	}

	public static final class string {
		public static final int Appstore_desc = 0x7f060068;
		public static final int Appstore_kw = 0x7f06004d;
		public static final int Appstore_title = 0x7f06004c;
		public static final int Authenticate = 0x7f060020;
		public static final int Authentication_alreadyRegistered = 0x7f060025;
		public static final int Authentication_email_label = 0x7f060035;
		public static final int Authentication_email_placeholder = 0x7f060043;
		public static final int Authentication_error_message = 0x7f06002a;
		public static final int Authentication_error_title = 0x7f06001d;
		public static final int Authentication_forgotPassword = 0x7f06003e;
		public static final int Authentication_forgottenPassword = 0x7f06005d;
		public static final int Authentication_needed = 0x7f060007;
		public static final int Authentication_notRegistered = 0x7f060037;
		public static final int Authentication_password_label = 0x7f060023;
		public static final int Authentication_password_placeholder = 0x7f060014;
		public static final int Authentication_register = 0x7f060015;
		public static final int Authentication_title = 0x7f06003d;
		public static final int Authentication_validate = 0x7f06005e;
		public static final int Progress_waitMessage = 0x7f06005f;
		public static final int Back = 0x7f06004b;
		public static final int Becomemember_password_label1 = 0x7f06004e;
		public static final int Becomemember_password_label2 = 0x7f06004f;
		public static final int Becomemember_username_label = 0x7f060050;
		public static final int Becomemember_account_success_creation = 0x7f060051;
		public static final int Becomemember_title = 0x7f060052;
		public static final int Becomemember_validation_error = 0x7f060053;
		public static final int Cancel = 0x7f060040;
		public static final int Continue = 0x7f060046;
		public static final int DishType_Any = 0x7f060029;
		public static final int DishType_Dessert = 0x7f060036;
		public static final int DishType_Main_course = 0x7f06001c;
		public static final int DishType_Other = 0x7f060008;
		public static final int DishType_Starter = 0x7f060049;
		public static final int DishType_label = 0x7f060034;
		public static final int External_link_message = 0x7f06002e;
		public static final int External_link_title = 0x7f060045;
		public static final int General_check_internet_connection = 0x7f060054;
		public static final int General_unknown_error = 0x7f060055;
		public static final int Home_last_recipes = 0x7f06003a;
		public static final int Home_tab_title = 0x7f060019;
		public static final int Home_title = 0x7f06002b;
		public static final int LastRecipe_title = 0x7f060044;
		public static final int Loading = 0x7f06002f;
		public static final int Loading_error = 0x7f06000a;
		public static final int Log_out = 0x7f060027;
		public static final int Never = 0x7f060067;
		public static final int No = 0x7f060066;
		public static final int OK = 0x7f060018;
		public static final int PasswordReminder_please_provide_email = 0x7f060056;
		public static final int PasswordReminder_your_request_sent = 0x7f060057;
		public static final int Rate_rate = 0x7f060058;
		public static final int Rate_no = 0x7f060059;
		public static final int Rate_latter = 0x7f06005a;
		public static final int Recipe_metadata_cook_time_label = 0x7f06003f;
		public static final int Recipe_metadata_difficulty_label = 0x7f060041;
		public static final int Recipe_metadata_portions_label = 0x7f060016;
		public static final int Recipe_metadata_preparation_time_label = 0x7f06001b;
		public static final int RecipeBook_tab_title = 0x7f060006;
		public static final int RecipeBook_title = 0x7f060021;
		public static final int RecipeBookSearch_title = 0x7f06002c;
		public static final int RecipeComment_postedOnFormat = 0x7f060047;
		public static final int RecipeComment_ratingByFormat = 0x7f060030;
		public static final int RecipeComments_label = 0x7f060033;
		public static final int RecipeIngredients_label = 0x7f060039;
		public static final int RecipeRelated_label = 0x7f06000f;
		public static final int RecipeSearch_by_ingredient = 0x7f06003c;
		public static final int RecipeSteps_label = 0x7f06001e;
		public static final int Recipe_Difficulty_difficult = 0x7f060024;
		public static final int Recipe_Difficulty_easy = 0x7f060048;
		public static final int Recipe_Difficulty_very_easy = 0x7f06001f;
		public static final int Recipe_metadata_type_label = 0x7f060031;
		public static final int Recipe_ratingCountFormat = 0x7f060022;
		public static final int Recipe_title = 0x7f060010;
		public static final int Reload = 0x7f060009;
		public static final int SearchButton_label = 0x7f06003b;
		public static final int SearchField_placeholder = 0x7f06000b;
		public static final int SearchResult_Getting_more = 0x7f06004a;
		public static final int SearchResult_Getting_more_retry = 0x7f060026;
		public static final int SearchResult_Getting_more_error = 0x7f060028;
		public static final int SearchResult_noResultMessage = 0x7f060013;
		public static final int SearchResult_noResultTitle = 0x7f060038;
		public static final int SearchResult_title = 0x7f060017;
		public static final int Search_tab_title = 0x7f06000e;
		public static final int Search_title = 0x7f060032;
		public static final int Time_hours_format = 0x7f060003;
		public static final int Time_minutes_format = 0x7f06000d;
		public static final int Today_dessert = 0x7f060004;
		public static final int Today_main_course = 0x7f06000c;
		public static final int Today_starter = 0x7f060005;
		public static final int Yes = 0x7f060065;
		public static final int ad_publisher_id = 0x7f060000;
		public static final int app_name = 0x7f060002;
		public static final int hello = 0x7f060001;
		public static final int in_my_cookbook = 0x7f06002d;
		public static final int last_recipe = 0x7f060042;
		public static final int last_recipes = 0x7f060011;
		public static final int menu_notificatoin = 0x7f060061;
		public static final int message_press_again_toexit = 0x7f060060;
		public static final int pref_notification_category = 0x7f060062;
		public static final int pref_notification_summary = 0x7f060064;
		public static final int pref_notification_title = 0x7f060063;
		public static final int recipe = 0x7f060012;
		public static final int recipes = 0x7f06001a;
		public static final int Dialog_rating_title = 0x7f06005b;
		public static final int Dialog_rating_message = 0x7f06005c;
	}

	public static final class xml {
		public static final int preferences_screen = 0x7f050000;
	}

	public static final class style {

		public static final int AppBaseTheme = 0x7f070000;
		public static final int AppTheme = 0x7f070001;
	}
}
