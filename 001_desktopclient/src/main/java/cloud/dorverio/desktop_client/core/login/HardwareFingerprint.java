/*
 * Produces an MD5 hash that identifies the current machine, computed anew on every toString call.
 * It joins the OS manufacturer, hardware UUID, baseboard serial, processor identifier and logical
 * processor count with "|" before hashing. If any query throws, it logs the error and hashes the
 * absolute installation root instead. PropertyEncryption turns the result into its initialization
 * vector, so the value must stay stable across runs on one machine.
 */
package cloud.dorverio.desktop_client.core.login;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.util.Persistence;
import cloud.dorverio.shared.authentication.MD5;

import oshi.SystemInfo;
import oshi.hardware.CentralProcessor;
import oshi.hardware.ComputerSystem;
import oshi.hardware.HardwareAbstractionLayer;

public class HardwareFingerprint {
    @Override
    public String toString() {
        try {
            SystemInfo systemInfo = new SystemInfo();
            HardwareAbstractionLayer hardware = systemInfo.getHardware();

            ComputerSystem computerSystem = hardware.getComputerSystem();

            CentralProcessor processor = hardware.getProcessor();

            // Changing these fields or their order changes the hash, and with it the vector used
            // for values already stored.
            String unhashedFingerPrint = String.format("%s|%s|%s|%s|%s",
                                                       systemInfo.getOperatingSystem().getManufacturer(),
                                                       computerSystem.getHardwareUUID(),
                                                       computerSystem.getBaseboard().getSerialNumber(),
                                                       processor.getProcessorIdentifier().getIdentifier(),
                                                       processor.getLogicalProcessorCount());
            return new MD5(unhashedFingerPrint).toString();
        } catch (Exception exception) {
            Logger.log(exception);

            // fall back to the installation path if the hardware cannot be queried
            return new MD5(Persistence.ROOT.toAbsolutePath().toString()).toString();
        }
    }
}
