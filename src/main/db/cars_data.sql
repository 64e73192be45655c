-- The app's prebuilt database (assets/cars_data.sqlite). DataBaseHelper reads the tables by
-- column position, so the column order below matters.
CREATE TABLE track (id INTEGER PRIMARY KEY AUTOINCREMENT, engine_load INTEGER, throttle INTEGER,
    fuel_consumption INTEGER, rpm INTEGER, speed INTEGER, gps_alt INTEGER, gps_lon INTEGER,
    gps_lat INTEGER, gps_dir INTEGER, gps_speed INTEGER, dist_last INTEGER, time INTEGER);
CREATE TABLE car_stats (id INTEGER PRIMARY KEY AUTOINCREMENT, avg_fuel REAL, avg_rpm INTEGER,
    avg_load INTEGER, avg_speed INTEGER, distance INTEGER, max_speed INTEGER, max_rpm INTEGER,
    max_load INTEGER, start_time INTEGER, end_time INTEGER);
CREATE TABLE fuel_stations (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, name TEXT,
    address TEXT, phone TEXT, lon REAL, lat REAL, price95 REAL, price98 REAL, priceON REAL,
    priceGAS REAL, server_id INTEGER, sender_id TEXT, updatetime INTEGER, sender_nick TEXT,
    canceltime INTEGER DEFAULT 0);
CREATE TABLE road_events (id INTEGER PRIMARY KEY AUTOINCREMENT, lon INTEGER, lat INTEGER,
    eventtype INTEGER, eventtime INTEGER, photoname TEXT, senderid INTEGER, nick TEXT);
CREATE TABLE alert_signals (lon INTEGER, lat INTEGER, time INTEGER);
CREATE TABLE fuel_prices_eu (country_code1 TEXT, col1 REAL, col2 REAL, col3 REAL);
CREATE TABLE cars_list (Id INTEGER PRIMARY KEY AUTOINCREMENT, mark TEXT, model TEXT,
    version TEXT, body TEXT, engineDispl REAL, engineType TEXT, fuelType INTEGER,
    horsepower INTEGER, maxTorque INTEGER, fuel_constant REAL);
CREATE TABLE pids (id INTEGER PRIMARY KEY, name TEXT, code TEXT, className TEXT, unit TEXT,
    state INTEGER, unitImperial TEXT, gui_state INTEGER);

-- Default prices (95, diesel, LPG) of a country, for stations added on the phone.
INSERT INTO fuel_prices_eu VALUES ('PL', 5.89, 5.99, 2.79);
INSERT INTO fuel_prices_eu VALUES ('DE', 1.79, 1.69, 0.99);
INSERT INTO fuel_prices_eu VALUES ('CZ', 38.9, 37.5, 18.9);
INSERT INTO fuel_prices_eu VALUES ('GB', 1.45, 1.52, 0.85);

-- engineDispl in cm3; fuelType: 1 gasoline, 2 diesel (CarInfo).
INSERT INTO cars_list (mark, model, version, body, engineDispl, engineType, fuelType, horsepower, maxTorque, fuel_constant) VALUES
    ('volkswagen', 'golf', 'V', 'hatchback', 1896, '1.9 tdi', 2, 105, 250, 0.95),
    ('volkswagen', 'golf', 'V', 'hatchback', 1598, '1.6 fsi', 1, 115, 155, 1.0),
    ('volkswagen', 'passat', 'B6', 'sedan', 1968, '2.0 tdi', 2, 140, 320, 0.95),
    ('skoda', 'octavia', 'II', 'liftback', 1595, '1.6 mpi', 1, 102, 148, 1.0),
    ('skoda', 'fabia', 'II', 'hatchback', 1198, '1.2 htp', 1, 70, 112, 1.0),
    ('toyota', 'corolla', 'E12', 'sedan', 1398, '1.4 vvt-i', 1, 97, 130, 1.0),
    ('opel', 'astra', 'H', 'hatchback', 1686, '1.7 cdti', 2, 100, 240, 0.95);

-- Parameters the car may support: name is a string resource, className a command class;
-- state 0 unknown, 1 supported, 2 not supported; gui_state 1 on, 2 off.
INSERT INTO pids VALUES (1, 'engine_coolant_temp', '05', 'pl.galdeza.obd.commands.temperature.EngineCoolantTemperatureObdCommand', '°C', 1, '°F', 2);
INSERT INTO pids VALUES (2, 'short_term_fuel_bank1', '06', 'pl.galdeza.obd.commands.fuel.FuelTrimShortBank1', '%', 1, '%', 2);
INSERT INTO pids VALUES (3, 'long_term_fuel_bank1', '07', 'pl.galdeza.obd.commands.fuel.FuelTrimLongBank1', '%', 1, '%', 2);
INSERT INTO pids VALUES (4, 'short_term_fuel_bank2', '08', 'pl.galdeza.obd.commands.fuel.FuelTrimShortBank2', '%', 0, '%', 2);
INSERT INTO pids VALUES (5, 'long_term_fuel_bank2', '09', 'pl.galdeza.obd.commands.fuel.FuelTrimLongBank2', '%', 0, '%', 2);
INSERT INTO pids VALUES (6, 'fuel_pressure', '0A', 'pl.galdeza.obd.commands.pressure.FuelPressureObdCommand', 'kPa', 0, 'psi', 2);
INSERT INTO pids VALUES (7, 'intake_manifold_absolute_pressure', '0B', 'pl.galdeza.obd.commands.pressure.IntakeManifoldPressureObdCommand', 'kPa', 1, 'psi', 2);
INSERT INTO pids VALUES (8, 'timing_advance', '0E', 'pl.galdeza.obd.commands.control.TimingAdvanceObdCommand', '°', 1, '°', 2);
INSERT INTO pids VALUES (9, 'intake_air_temperature', '0F', 'pl.galdeza.obd.commands.temperature.AirIntakeTemperatureObdCommand', '°C', 1, '°F', 2);
INSERT INTO pids VALUES (10, 'MAF_air_flow_rate', '10', 'pl.galdeza.obd.commands.engine.MassAirFlowObdCommand', 'g/s', 1, 'lb/min', 2);
INSERT INTO pids VALUES (11, 'Run_time_since_engine_start', '1F', 'pl.galdeza.obd.commands.engine.EngineRuntimeObdCommand', 's', 1, 's', 2);
INSERT INTO pids VALUES (12, 'Barometric_pressure', '33', 'pl.galdeza.obd.commands.pressure.BarometricPressureObdCommand', 'kPa', 0, 'psi', 2);
INSERT INTO pids VALUES (13, 'Ambient_air_temperature', '46', 'pl.galdeza.obd.commands.temperature.AmbientAirTemperatureObdCommand', '°C', 0, '°F', 2);
INSERT INTO pids VALUES (14, 'Engine_oil_temperature', '5C', 'pl.galdeza.obd.commands.temperature.EngineOilTemperatureObdCommand', '°C', 0, '°F', 2);
