/*
 * Each constant owns one Policy and one State, created with it and shared by every view that uses
 * that constant, so neither holds per-view data. The view's start and stop checks ask the Policy,
 * and the shown or hidden checks ask the State.
 */
package jp.nordavex.adicon;

/**
 * How the view may be started and stopped. NORMAL allows every start and stop, reloads on every
 * start, and is neither shown nor hidden.
 */
public enum RunState
{
    NORMAL;

    /**
     * Built in the constant's own initializer and given this, so Policy can name its constant; any
     * new constant gets its own pair automatically.
     */
    private final Policy policy = new Policy(this);
    private final State state = new State();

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
        private final RunState runState;

        Policy(RunState runState)
        {
            this.runState = runState;
        }

        boolean canStart(AdIconView view)
        {
            return true;
        }

        boolean canStartByClient(AdIconView view)
        {
            return true;
        }

        boolean canStop()
        {
            return true;
        }

        boolean skipsReload()
        {
            return false;
        }

        /**
         * Gives the owning constant's name, e.g. "NORMAL".
         */
        @Override
        public String toString()
        {
            return runState.name();
        }
    }

    static final class State
    {
        boolean isShown()
        {
            return false;
        }

        boolean isHidden()
        {
            return false;
        }
    }
}
