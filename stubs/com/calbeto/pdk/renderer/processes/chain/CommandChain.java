// Player library (missing part, rewritten): runs its commands in order, each on the result of the last.
package com.calbeto.pdk.renderer.processes.chain;

import java.util.ArrayList;
import java.util.List;

public class CommandChain<T> {
    private final List<Command<T>> commands = new ArrayList<Command<T>>();

    public void insertCommand(Command<T> command) {
        commands.add(command);
    }

    public T executeSynchronous(T object) {
        T result = object;
        for (Command<T> command : commands) {
            result = command.execute(result);
        }
        return result;
    }
}
