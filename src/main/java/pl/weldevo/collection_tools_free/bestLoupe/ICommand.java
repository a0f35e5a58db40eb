/*
 * Action a widget handler can run, plus a check of whether it may run.
 */
package pl.weldevo.collection_tools_free.bestLoupe;

public interface ICommand {

	public void execute();
	public boolean canExecute();
	
}
