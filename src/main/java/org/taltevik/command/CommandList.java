/*
 * Collects import commands in the order they are added and hands out filtered iterators over them:
 * database-modifying commands, all other commands, and download size probes. Every iterator reads
 * the same live ArrayList, so adding a command while one is in use makes it throw
 * ConcurrentModificationException.
 */
package org.taltevik.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommandList {

	private final List<Command> commands = new ArrayList<>();

	public CommandList() {
	}

	public void add(Command command) {
		commands.add(command);
	}

	public Iterator<Command> getDownloadSizeCommandsIterator() {
		return new DownloadSizeCommandsIterator(commands);
	}

	public Iterator<Command> getNoModificatingCommandsIterator() {
		return new NoModificatingCommandsIterator(commands);
	}

	public Iterator<Command> getModificatingCommandsIterator() {
		return new ModificatingCommandsIterator(commands);
	}

	/**
	 * Look-ahead filter: hasNext finds and buffers the next accepted command, and next hands it
	 * over. Subclasses change only acceptCommad.
	 */
	public static class ModificatingCommandsIterator implements Iterator<Command> {

		private Command bufferedCommand;
		private final Iterator<Command> internalIterator;

		public ModificatingCommandsIterator(List<Command> commands) {
			this.internalIterator = commands.iterator();
		}

		protected boolean acceptCommad(Command command) {
			return (command instanceof DBModificatorCommand);
		}

		@Override
		public boolean hasNext() {
			// A buffered command means hasNext already ran, so repeated hasNext calls do not skip
			// entries.
			if (bufferedCommand == null) {
				while (true) {
					if (!internalIterator.hasNext()) {
						return false;
					}
					bufferedCommand = internalIterator.next();
					if (acceptCommad(bufferedCommand)) {
						return true;
					}
				}
			} else {
				return true;
			}
		}

		@Override
		public Command next() {
			// next works only after a hasNext that returned true; otherwise nothing is buffered
			// and it throws.
			if (bufferedCommand == null) {
				throw new IllegalStateException("CommandIterator - call hasNext first!!!");
			}
			Command current = bufferedCommand;
			bufferedCommand = null;
			return current;
		}

		@Override
		public void remove() {
			internalIterator.remove();
		}

	}

	/**
	 * Accepts exactly the commands the parent rejects, that is, everything not implementing
	 * DBModificatorCommand.
	 */
	public static class NoModificatingCommandsIterator extends ModificatingCommandsIterator {

		public NoModificatingCommandsIterator(List<Command> commands) {
			super(commands);
		}

		@Override
		protected boolean acceptCommad(Command command) {
			return !super.acceptCommad(command);
		}

	}

	public static class DownloadSizeCommandsIterator extends NoModificatingCommandsIterator {

		public DownloadSizeCommandsIterator(List<Command> commands) {
			super(commands);
		}

		/**
		 * Replaces the inherited test rather than narrowing it, and accepts only
		 * DownloadedFileSizeCommand.
		 */
		@Override
		protected boolean acceptCommad(Command command) {
			return (command instanceof DownloadedFileSizeCommand);
		}

	}

}
