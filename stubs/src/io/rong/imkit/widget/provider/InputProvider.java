// Stand-in for the chat service, written for this project: input extension providers.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
    public abstract static class ExtendProvider {
        public ExtendProvider(RongContext context) {
        }
    }
}
