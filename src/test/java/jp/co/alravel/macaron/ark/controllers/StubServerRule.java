package jp.co.alravel.macaron.ark.controllers;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import stubs.server.StubServer;

/**
 * The stand-in server of a test class: {@code @ClassRule @Rule public static final StubServerRule STAND_IN = new
 * StubServerRule();} with {@code import static ...StubServerRule.server;}. As the class rule it starts the server
 * and points the app's base URL (ark.baseUrl) at it before Robolectric makes the application for the first test
 * (MainApplication reads the URL then), and stops it after the class; as the test rule it drops the server's
 * faults, overrides and records before each test, and lets the test's running AsyncTasks end after it.
 */
public final class StubServerRule implements TestRule {
    public static StubServer server;

    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                if (description.isTest()) {
                    server.reset();
                    try {
                        base.evaluate();
                    } finally {
                        AppRunner.newProcess(); // the test's late AsyncTask results post before Robolectric clears the looper, not into the next test
                    }
                    return;
                }
                server = StubServer.start(0);
                System.setProperty("ark.baseUrl", server.baseUrl());
                try {
                    base.evaluate();
                } finally {
                    server.stop();
                }
            }
        };
    }
}
