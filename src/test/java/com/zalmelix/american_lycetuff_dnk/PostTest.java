/*
 * Checks the Post model. It tests that Java serialization keeps its JSON arrays, that sorting puts
 * higher post numbers first, and that updateComments replaces both the count and the list. post
 * builds a post with the given number, one comment and one picture, with every other argument
 * fixed.
 */
package com.zalmelix.american_lycetuff_dnk;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostTest {

    private static Post post(int iPost) throws Exception {
        return new Post(iPost, "Sports day", "Events", "2026-12-01 09:00", "Summary", "Details", "", "", "", "", 1,
                new JSONArray("[{\"Comment\":\"Great\"}]"), new JSONArray("[\"http://127.0.0.1/a.jpg\"]"), "");
    }

    @Test
    public void aPostSurvivesSerializationWithItsArrays() throws Exception {
        ByteArrayOutputStream objBytes = new ByteArrayOutputStream();
        try (ObjectOutputStream objOutput = new ObjectOutputStream(objBytes)) {
            // A full write and read through object streams must bring back the JSONArray fields as
            // well as the plain ones.
            objOutput.writeObject(post(7));
        }
        Post objRead = (Post) new ObjectInputStream(new ByteArrayInputStream(objBytes.toByteArray())).readObject();

        assertEquals(7, objRead.iPost);
        assertEquals("Sports day", objRead.getTitle());
        assertEquals("Great", objRead.jaComments.getJSONObject(0).getString("Comment"));
        assertEquals("http://127.0.0.1/a.jpg", objRead.jaPictures.getString(0));
    }

    @Test
    public void postsSortNewestFirst() throws Exception {
        List<Post> posts = new ArrayList<>(Arrays.asList(post(3), post(5), post(1), post(5)));
        // The two posts numbered 5 check that ties keep both entries. The expected order 5, 5, 3,
        // 1 means a larger iPost sorts first.
        Collections.sort(posts);

        assertEquals(Arrays.asList(5, 5, 3, 1), Arrays.asList(posts.get(0).iPost, posts.get(1).iPost, posts.get(2).iPost, posts.get(3).iPost));
    }

    @Test
    public void updateCommentsSetsTheCountAndTheComments() throws Exception {
        Post objPost = post(1);
        // The new count and array both replace the ones set by the constructor, which were one
        // comment.
        objPost.updateComments(2, new JSONArray("[\"a\",\"b\"]"));

        assertEquals(2, objPost.iComments);
        assertEquals("b", objPost.jaComments.getString(1));
    }
}
