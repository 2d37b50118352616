package com.zalronex.android.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalronex.android.network.RecipeClient.Recipe;
import com.zalronex.android.network.RecipeClient.RecipeDetailed;
import com.zalronex.android.network.RecipeClient.RecipeMenuElement;
import com.zalronex.android.network.RecipeClient.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers on replies of the stand-in server's form, with several items and with none. */
@RunWith(RobolectricTestRunner.class)
public class SAXParsersTest {

	private static String item(String element, long id, String title) {
		return "<" + element + "><recipe_id>" + id + "</recipe_id><feed_data_title>" + title
				+ "</feed_data_title><feed_cat_id>2</feed_cat_id><feed_data_note_avg>4.5</feed_data_note_avg>"
				+ "<photo>http://h/photo?id=" + id + "</photo></" + element + ">";
	}

	private static void assertRecipes(List<? extends Recipe> recipes, String... titles) {
		assertEquals(titles.length, recipes.size());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], recipes.get(i).title);
			assertEquals(i + 1, recipes.get(i).recipeId);
			assertEquals(4.5f, recipes.get(i).noteAvg, 0);
			assertEquals("http://h/photo?id=" + (i + 1), recipes.get(i).photoUrl);
		}
	}

	@Test
	public void listRepliesWithSeveralRecipesAndWithNone() throws Exception {
		String documents = "<documents><no_recipes>17</no_recipes>" + item("document", 1, "A &amp; B")
				+ item("document", 2, "C") + "</documents>";
		List<RecipeMenuElement> menu = new ArrayList<>();
		new SAXMenuRecipeParser(menu).parse(documents);
		assertRecipes(menu, "A & B", "C");
		assertEquals(2, menu.get(1).categoryId);
		SearchResult latest = new SearchResult();
		new SAXLatestResultParser(latest).parse(documents);
		assertEquals(17, latest.totalCount);
		assertRecipes(latest.recipes, "A & B", "C");
		SearchResult found = new SearchResult();
		new SAXSearchResultParser(found).parse("<result><gg_analytics_token>t</gg_analytics_token><no_recipes>2</no_recipes>"
				+ item("recipes_data", 1, "A") + item("recipes_data", 2, "C") + "</result>");
		assertEquals("t", found.ggAnalyticsToken);
		assertEquals(2, found.totalCount);
		assertRecipes(found.recipes, "A", "C");

		menu.clear();
		new SAXMenuRecipeParser(menu).parse("<documents>\n</documents>");
		assertTrue(menu.isEmpty());
		latest = new SearchResult();
		new SAXLatestResultParser(latest).parse("<documents><no_recipes>17</no_recipes></documents>");
		assertTrue(latest.recipes.isEmpty());
		found = new SearchResult();
		new SAXSearchResultParser(found).parse("<result><gg_analytics_token>t</gg_analytics_token><no_recipes>0</no_recipes></result>");
		assertEquals(0, found.totalCount);
		assertTrue(found.recipes.isEmpty());
	}

	@Test
	public void recipeDetailWithSeveralCommentsAndSimilarRecipesAndWithNone() throws Exception {
		String head = "<document><recipe_id>9</recipe_id><recipe_title>Stew</recipe_title><recipe_cook_unit>1</recipe_cook_unit>"
				+ "<recipe_direction>Cut.</recipe_direction><recipe_direction1>Cook.</recipe_direction1>";
		RecipeDetailed recipe = new RecipeDetailed();
		new SAXDetRecipeParser(recipe).parse(head + "<comments>"
				+ "<comments_data><feed_comment_id>5</feed_comment_id><member_usename>ann</member_usename>"
				+ "<feed_comment_data>Good</feed_comment_data><feed_comment_note>4</feed_comment_note></comments_data>"
				+ "<comments_data><feed_comment_id>6</feed_comment_id><feed_comment_data>Nice</feed_comment_data></comments_data>"
				+ "</comments><related>" + item("related_data", 1, "A") + item("related_data", 2, "C") + "</related></document>");
		// the similar recipes' ids and titles stay theirs
		assertEquals(9, recipe.recipeId);
		assertEquals("Stew", recipe.title);
		assertEquals(1, recipe.cookUnit);
		assertEquals("Cook.", recipe.direction1);
		assertEquals(2, recipe.comments.size());
		assertEquals("ann", recipe.comments.get(0).memberUserName);
		assertEquals(4, recipe.comments.get(0).feedCommentNote);
		assertEquals("Nice", recipe.comments.get(1).feedCommentData);
		assertRecipes(recipe.relatedReceipes, "A", "C");

		recipe = new RecipeDetailed();
		new SAXDetRecipeParser(recipe).parse(head + "<comments></comments><related></related></document>");
		assertEquals(9, recipe.recipeId);
		assertTrue(recipe.comments.isEmpty());
		assertTrue(recipe.relatedReceipes.isEmpty());
	}
}
