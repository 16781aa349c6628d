/*
 * Launches a script or executable as a child process whose working directory is the file's own
 * folder, wrapping scripts in a cmd start call on Windows.
 */
package cloud.dorverio.desktop_client.core.update;

import cloud.dorverio.desktop_client.core.Logger;

import com.google.inject.Inject;

import java.io.IOException;
import java.nio.file.Path;

/**
 * This class starts scripts and executables as separate processes.
 */
class ProcessExecutor
{
	@Inject
	private OperatingSystem platform;
	
	void runScript(Path script)
	{
		ProcessBuilder processBuilder = new ProcessBuilder();
		processBuilder.directory(script.getParent().toAbsolutePath().toFile());
		
		if (platform == OperatingSystem.WINDOWS)
		{
			// Only the file name is passed, which resolves because the working directory is the
			// script's folder; start /min opens it in a minimized window.
			processBuilder.command("cmd.exe", "/c", "start", "/min", script.getFileName().toString());
		}
		
		else
		{
			processBuilder.command(script.toAbsolutePath().toString());
		}
		
		start(processBuilder);
	}
	
	void run(Path exe)
	{
		ProcessBuilder processBuilder = new ProcessBuilder();
		processBuilder.directory(exe.getParent().toAbsolutePath().toFile());
		processBuilder.command(exe.toAbsolutePath().toString());
		start(processBuilder);
	}
	
	/**
	 * Does not wait for the process, and a launch failure is only logged, so callers never learn
	 * of it.
	 */
	private void start(ProcessBuilder processBuilder)
	{
		try
		{
			Logger.log(String.join(" ", processBuilder.command()));
			processBuilder.start();
		}
		
		catch (IOException e)
		{
			Logger.log(e);
		}
	}
}
