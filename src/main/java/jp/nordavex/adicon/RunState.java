package jp.nordavex.adicon;

/**
 * How the view may be started and stopped. NORMAL allows every start and stop, reloads on every
 * start, and is neither shown nor hidden.
 */
public enum RunState
{
    NORMAL(new Policy(true, true, true, false, "NORMAL"), new State(false, false));

    private final Policy policy;
    private final State state;

    RunState(Policy policy, State state)
    {
        this.policy = policy;
        this.state = state;
    }

    Policy getPolicy()
    {
        return policy;
    }

    State getState()
    {
        return state;
    }

    static final class Policy
    {
        private final boolean start;
        private final boolean startByClient;
        private final boolean stop;
        private final boolean skipReload;
        private final String name;

        Policy(boolean start, boolean startByClient, boolean stop, boolean skipReload, String name)
        {
            this.start = start;
            this.startByClient = startByClient;
            this.stop = stop;
            this.skipReload = skipReload;
            this.name = name;
        }

        boolean canStart(AdIconView view)
        {
            return start;
        }

        boolean canStartByClient(AdIconView view)
        {
            return startByClient;
        }

        boolean canStop()
        {
            return stop;
        }

        boolean skipsReload()
        {
            return skipReload;
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    static final class State
    {
        private final boolean shown;
        private final boolean hidden;

        State(boolean shown, boolean hidden)
        {
            this.shown = shown;
            this.hidden = hidden;
        }

        boolean isShown()
        {
            return shown;
        }

        boolean isHidden()
        {
            return hidden;
        }
    }
}
