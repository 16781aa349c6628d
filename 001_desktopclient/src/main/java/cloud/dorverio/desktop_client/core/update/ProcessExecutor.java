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
		ProcessBuilder process = new ProcessBuilder();
		process.directory(script.getParent().toAbsolutePath().toFile());
		
		if (platform == OperatingSystem.WINDOWS)
		{
			process.command("cmd.exe", "/c", "start", "/min", script.getFileName().toString());
		}
		
		else
		{
			process.command(script.toAbsolutePath().toString());
		}
		
		start(process);
	}
	
	void run(Path exe)
	{
		ProcessBuilder process = new ProcessBuilder();
		process.directory(exe.getParent().toAbsolutePath().toFile());
		process.command(exe.toAbsolutePath().toString());
		start(process);
	}
	
	private void start(ProcessBuilder process)
	{
		try
		{
			Logger.log(String.join(" ", process.command()));
			process.start();
		}
		
		catch (IOException e)
		{
			Logger.log(e);
		}
	}
}
