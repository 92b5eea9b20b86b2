package com.midevex.beggarphotosuit;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import feeds.FeedServer;

/** Test base: the feed stand-in serves the class's tests, MainActivity's feed URLs pointed at it. */
public abstract class WithFeeds {

    static FeedServer feeds;

    @BeforeClass
    public static void serve() throws Exception {
        feeds = Ui.serveFeeds();
    }

    @AfterClass
    public static void stop() {
        feeds.stop();
    }
}
