package com.sk;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs stubs/GatewayStub.java, the gateway stand-in, as README says, and keeps what it prints.
 */
public class Gateway {

	Process process;
	final List<String> output = new ArrayList<>();

	/** args: PORT ID PASSWORD [PING_SECONDS [LGU]] */
	public Gateway(String... args) throws Exception {
		List<String> command = new ArrayList<>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.addAll(List.of("-cp", "target/classes", "stubs/GatewayStub.java"));
		command.addAll(List.of(args));
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = in.readLine()) != null;) {
					synchronized (output) {
						output.add(line);
					}
				}
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		waitFor("LISTEN.*", 30);
	}

	/** The lines printed so far that match regex. */
	public List<String> lines(String regex) {
		List<String> ret = new ArrayList<>();
		synchronized (output) {
			for (String line : output) {
				if (line.matches(regex)) ret.add(line);
			}
		}
		return ret;
	}

	/** Waits up to seconds for a printed line matching regex; null when none came. */
	public String waitFor(String regex, int seconds) throws Exception {
		for (int i = 0; i < seconds * 5; i++) {
			List<String> found = lines(regex);
			if (!found.isEmpty()) return found.get(0);
			Thread.sleep(200);
		}
		return null;
	}

	public void stop() throws Exception {
		process.destroy();
		process.waitFor();
	}
}
